#!/usr/bin/env bash
# The project's commands (README.md), run as root from a clone:
#   bash run.sh test    builds the app and runs its tests
#   bash run.sh start   starts the app's launcher in Robolectric and prints the texts its screen shows
# Both install the build's Debian packages when missing, point the API's default host at this machine
# and run the stand-in API server of stubs/server over HTTPS on 127.0.0.1:443 while they work, with a
# certificate made here for that host and localhost, which the tests' JVM trusts (pom.xml).
set -eu
cd "$(dirname "$0")"

if ! command -v aapt > /dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res > /dev/null
fi
grep -q "www.service-host.example" /etc/hosts || echo "127.0.0.1 www.service-host.example" >> /etc/hosts

# A fresh server, so that every run starts from the data file.
pkill -f "stubs/server/ApiServer.java" || true
mkdir -p target
if [ ! -f target/api-server-trust.p12 ]; then
    rm -f target/api-server.p12 target/api-server.crt
    keytool -genkeypair -keystore target/api-server.p12 -storepass stand-in -alias api -keyalg RSA \
        -validity 3650 -dname CN=www.service-host.example -ext SAN=dns:www.service-host.example,dns:localhost
    keytool -exportcert -keystore target/api-server.p12 -storepass stand-in -alias api -file target/api-server.crt
    keytool -importcert -noprompt -keystore target/api-server-trust.p12 -storepass stand-in -alias api \
        -file target/api-server.crt
fi
java -Djavax.net.ssl.keyStore=target/api-server.p12 -Djavax.net.ssl.keyStorePassword=stand-in \
    stubs/server/ApiServer.java > target/api-server.log 2>&1 &
server=$!
trap 'kill $server 2> /dev/null || true' EXIT
for attempt in $(seq 1 60); do
    (exec 3<> /dev/tcp/127.0.0.1/443) 2> /dev/null && break
    kill -0 $server 2> /dev/null || { cat target/api-server.log; exit 1; }
    sleep 0.5
done

case "${1:-test}" in
    test) mvn -B test ;;
    start) mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false ;;
    *) echo "usage: bash run.sh [test|start]" >&2; exit 2 ;;
esac
