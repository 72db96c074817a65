#!/usr/bin/env bash
# Several KDS hosts on one machine: kds1.test (127.0.0.2) and kds2.test (127.0.0.3), each with its own
# hosts file, its own /home/globus/kgrid bound in a mount namespace, its container on <address>:8443 and
# a GridFTP server on <address>:2811; kds3.test (127.0.0.4) is a neighbour with nothing listening.
# Checks the neighbour search, the HostName routing and the forwarded download through the example client.
# Needs root, unshare, globus-gridftp-server and a built project (mvn package).
set -u
cd "$(dirname "$0")/../../.."
CP="$PWD/target/classes:$PWD/target/lib/*"
work=$(mktemp -d /tmp/kds-grid.XXXXXX)
pids=()
passed=0
failed=0

cleanup() {
	for pid in "${pids[@]}"; do kill "$pid" 2>/dev/null; done
	wait 2>/dev/null
	rm -rf "$work"
}
trap cleanup EXIT

# kds N ARGS...: the example run as host N, in place of the calling (sub)shell, so that $! is its id
kds() {
	local n=$1
	shift
	exec unshare -m sh -c "mount --bind $work/kds$n /home/globus/kgrid && exec java -Djdk.net.hosts.file=$work/hosts$n -cp '$CP' kgrid.kds.example.KDSExample \"\$@\"" kds "$@"
}

check() {
	if grep -qF -- "$2" <<<"$3"; then
		passed=$((passed + 1))
	else
		failed=$((failed + 1))
		echo "FAILED: $1: no \"$2\" in:"
		echo "$3"
	fi
}

for n in 1 2; do
	mkdir -p "$work/kds$n"
	{
		echo "127.0.0.$((n + 1)) kds$n.test $(hostname)"
		for m in 1 2 3 4; do [ "$m" = "$n" ] || echo "127.0.0.$((m + 1)) kds$m.test"; done
	} > "$work/hosts$n"
	globus-gridftp-server -aa -anonymous-user nobody -control-interface 127.0.0.$((n + 1)) \
		-data-interface 127.0.0.$((n + 1)) -p 2811 -s > "$work/gridftp$n.log" 2>&1 &
	pids+=($!)
	kds $n container > "$work/container$n.log" 2>&1 &
	pids+=($!)
	printf '<?xml version="1.0"?>\n<KnowledgeModule><Type>dataset</Type><HostName>kds%s.test</HostName></KnowledgeModule>\n' $n > "$work/module$n.xml"
done
printf '# neighbours of kds1\nkds2.test\nkds3.test\n' > "$work/kds1/kds_neighbours"
printf 'kds1.test\n' > "$work/kds2/kds_neighbours"
for n in 1 2; do
	for i in $(seq 60); do
		(echo > /dev/tcp/127.0.0.$((n + 1))/8443) 2>/dev/null && break
		sleep 0.5
	done
	(kds $n publish "$work/module$n.xml") > /dev/null
done

out=$(kds 1 search "{Type=dataset}" 2>&1)
check "search at kds1" "Answer: [kds://kds1.test/module1.xml, kds://kds2.test/module2.xml]" "$out"
check "search at kds1" 'KDSModel: #PREPROCESSING:{Type=dataset}$List: kds://kds1.test/module1.xml kds://kds2.test/module2.xml' "$out"
check "kds1's log" "Host 'kds3.test' refused the connection" "$(cat "$work/container1.log")"
check "kds2's log" "Found 1 local resource matching the query {Type=dataset}" "$(cat "$work/container2.log")"
if grep -q "Checking KDS neighbours" "$work/container2.log"; then
	failed=$((failed + 1))
	echo "FAILED: kds2 asked by kds1 asked its own neighbours"
else
	passed=$((passed + 1))
fi

out=$(kds 1 search "{Type=dataset, HostName=kds2.test}" 2>&1)
check "HostName=kds2.test" "Answer: [kds://kds2.test/module2.xml]" "$out"
out=$(kds 1 search "{Type=dataset, HostName=kds4.test}" 2>&1)
check "HostName=kds4.test" "Answer: [ERROR, No hostname in the neighbours matching the one specified in the query]" "$out"

mkdir -p "$work/downloads"
out=$(kds 1 download kds://kds2.test/module2.xml "gsiftp://kds1.test:2811$work/downloads/" 2>&1)
check "download at kds1" "Answer: 1" "$out"
check "download at kds1" "KDSModel: 1 kds://kds2.test/module2.xml" "$out"
check "downloaded file" "kds2.test" "$(cat "$work/downloads/module2.xml" 2>&1)"
out=$(kds 1 download kds://kds3.test/module3.xml "gsiftp://kds1.test:2811$work/downloads/" 2>&1)
check "download from the dead kds3" "Error forwarding the download request to kds3.test" "$out"

echo "$passed passed, $failed failed"
[ "$failed" = 0 ]
