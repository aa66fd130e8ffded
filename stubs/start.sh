#!/bin/bash
# Starts the VelnoTor Control Center with its stand-ins (see README.md): the device stand-in on
# 127.0.0.1:1028/1024, the socat pty bridge /dev/ttyUSB0 -> 127.0.0.1:1028 (COM port), the web
# stand-in on 127.0.0.1:8080 (reached as the JVM's HTTP proxy), stubs/bin (rundll32) on the PATH
# and target/native (the C stand-in drivers) on java.library.path. Logs go to target/stand-ins/.
# Optional argument: a chain file for the device stand-in (default: the chain of stubs/chain.txt).
chain=${1:+$(realpath "$1")}
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests compile || exit 1
logs=target/stand-ins
mkdir -p "$logs"
classpath="target/classes:$(cat target/classpath.txt)"
java -cp "$classpath" stubs.device.DeviceStandIn ${chain:+"$chain"} > "$logs/device.log" 2>&1 &
device=$!
java -cp "$classpath" stubs.web.WebStandIn > "$logs/web.log" 2>&1 &
web=$!
trap 'kill $device $web $bridge 2>/dev/null' EXIT
until (echo > /dev/tcp/127.0.0.1/1028) 2>/dev/null; do sleep 0.2; done
(while kill -0 $device 2>/dev/null; do
    socat pty,raw,echo=0,link=/dev/ttyUSB0 tcp:127.0.0.1:1028
done) > "$logs/socat.log" 2>&1 &
bridge=$!
PATH="$PWD/stubs/bin:$PATH" RUNDLL32_LOG="$logs/rundll32.log" \
    java -Djava.library.path=target/native -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080 \
    -cp "$classpath" velnotor.MainClass
