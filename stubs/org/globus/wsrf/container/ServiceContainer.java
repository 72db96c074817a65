/*
 * Stand-in for the Globus Java WS Core container (host program) and for the client side of its
 * generated stubs. The container serves plain HTTP on this host's address, each request on its own
 * thread; an https address is served the same way, with no GSI. A request names the service by its
 * path and carries the resource key from the EPR, the operation, its arguments and the caller's
 * identity (as a host certificate's DN would give it), with Java serialization; the answer is the
 * result or the exception. destroy and getResourceProperty are served by the container itself.
 */
package org.globus.wsrf.container;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.ResourceContext;
import org.globus.wsrf.ResourceKey;
import org.globus.wsrf.ResourceProperties;
import org.globus.wsrf.ResourceProperty;
import org.globus.wsrf.impl.ResourceHomeImpl;
import org.globus.wsrf.security.SecurityManager;
import org.globus.wsrf.utils.AddressingUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServiceContainer {

	static volatile ServiceContainer running;

	private final HttpServer server;
	private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();
	private final Map<String, ResourceHomeImpl> homes = new ConcurrentHashMap<String, ResourceHomeImpl>();

	public ServiceContainer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLocalHost(), port), 50);
		server.createContext("/", this::handle);
		server.setExecutor(request -> new Thread(request).start());
	}

	/** Deploys service under path (such as "wsrf/services/KDSService"), its resources kept in home. */
	public void deploy(String path, Object service, ResourceHomeImpl home) {
		services.put("/" + path, service);
		homes.put("/" + path, home);
	}

	public void start() {
		server.start();
		running = this;
	}

	public void stop() {
		running = null;
		server.stop(0);
	}

	int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Object answer;
		try {
			Object[] request = (Object[]) new ObjectInputStream(exchange.getRequestBody()).readObject();
			answer = invoke(exchange.getRequestURI().getPath(), (ResourceKey) request[0], (String) request[1],
					(Object[]) request[2], (String) request[3]);
		} catch (InvocationTargetException e) {
			answer = e.getCause();
		} catch (Exception e) {
			answer = e;
		}
		exchange.sendResponseHeaders(200, 0);
		try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
			out.writeObject(answer);
		}
	}

	private Object invoke(String path, ResourceKey key, String operation, Object[] args, String caller) throws Exception {
		Object service = services.get(path);
		if (service == null)
			throw new RemoteException("could not find a target service to invoke: " + path);
		ResourceHomeImpl home = homes.get(path);
		ResourceContext.setResourceContext(new ResourceContext(home, key));
		SecurityManager.setCaller(caller);
		if (operation.equals("destroy")) {
			home.remove(key);
			return null;
		}
		if (operation.equals("getResourceProperty")) {
			ResourceProperty property = ((ResourceProperties) home.find(key)).getResourcePropertySet().get((QName) args[0]);
			Object[] values = new Object[property.size()];
			for (int i = 0; i < values.length; i++)
				values[i] = property.get(i);
			return values;
		}
		for (Method method : service.getClass().getMethods())
			if (method.getName().equals(operation))
				return method.invoke(service, args);
		throw new RemoteException("No operation " + operation + " in " + path);
	}

	/**
	 * The client side: a port of type portType bound to the service at the EPR's address and to the
	 * resource its key names. Nothing is sent until an operation is called; transport failures reach
	 * the caller as AxisFault.
	 */
	public static <T> T bind(Class<T> portType, EndpointReferenceType epr) {
		String address = epr.getAddress().toString().replaceFirst("^https:", "http:");
		ResourceKey key = AddressingUtils.getResourceKey(epr);
		return portType.cast(Proxy.newProxyInstance(portType.getClassLoader(), new Class<?>[] { portType },
				(proxy, method, args) -> {
			Object answer;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
				connection.setDoOutput(true);
				try (ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream())) {
					out.writeObject(new Object[] { key, method.getName(), args,
							"/CN=host/" + InetAddress.getLocalHost().getCanonicalHostName() });
				}
				try (ObjectInputStream in = new ObjectInputStream(connection.getInputStream())) {
					answer = in.readObject();
				}
			} catch (IOException e) {
				throw AxisFault.makeFault(e);
			}
			if (answer instanceof Throwable)
				throw (Throwable) answer;
			return answer;
		}));
	}
}
