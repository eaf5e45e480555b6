#!/bin/bash
# Stands in for the public DNS names and the CA-signed certificate of the app's servers: points
# every host name the app's code names (and the stand-in cloud's download host) at this machine,
# and makes a self-signed certificate for them that the test/start JVM trusts.
# Idempotent; run as root. The project root is taken from this script's location.
#   target/standin/server.p12  key + certificate the stand-in cloud serves (PKCS12, "standin")
#   target/standin/server.cer  that certificate (e.g. for curl --cacert)
#   target/standin/trust.p12   trust store holding only that certificate (PKCS12, "standin"):
#     -Djavax.net.ssl.trustStore=<root>/target/standin/trust.p12 -Djavax.net.ssl.trustStorePassword=standin
set -e

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
DIR="$ROOT/target/standin"
HOSTS="smartplug.example api.socket.example smartsocket.example socket-server.example"
HOSTS="$HOSTS api.socket-service.example api.example timer-service.example mqtt.example"
HOSTS="$HOSTS download.example"

LINE="127.0.0.1 $HOSTS"
if ! grep -qxF "$LINE" /etc/hosts; then
    echo "$LINE" >> /etc/hosts
fi

if [ ! -f "$DIR/server.p12" ] || [ ! -f "$DIR/trust.p12" ]; then
    mkdir -p "$DIR"
    rm -f "$DIR/server.p12" "$DIR/server.cer" "$DIR/trust.p12"
    SAN=""
    for h in $HOSTS; do
        SAN="$SAN${SAN:+,}dns:$h"
    done
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=smartsocket.example" -ext "SAN=$SAN" \
        -keystore "$DIR/server.p12" -storetype PKCS12 -storepass standin -keypass standin
    keytool -exportcert -rfc -alias standin -keystore "$DIR/server.p12" -storetype PKCS12 \
        -storepass standin -file "$DIR/server.cer"
    keytool -importcert -noprompt -alias standin -file "$DIR/server.cer" \
        -keystore "$DIR/trust.p12" -storetype PKCS12 -storepass standin
fi
