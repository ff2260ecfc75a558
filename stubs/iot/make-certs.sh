#!/usr/bin/env bash
# Makes the local CA of the stand-in MQTT broker (mosquitto), the broker's certificate (localhost, 127.0.0.1)
# and the app's truststore asset src/main/assets/dst_root_ca.bks (BKS, the password MQTTService gives),
# using keytool with BouncyCastle's provider jar from Maven Central.
set -euo pipefail
cd "$(dirname "$0")"
root=$(cd ../.. && pwd)
days=3650
openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.crt -days $days -subj "/CN=Stand-in IoT CA" \
  -addext "basicConstraints=critical,CA:TRUE" -addext "keyUsage=critical,keyCertSign,cRLSign"
openssl req -newkey rsa:2048 -nodes -keyout server.key -out server.csr -subj "/CN=localhost"
printf 'subjectAltName=DNS:localhost,IP:127.0.0.1\nextendedKeyUsage=serverAuth\n' > server.ext
openssl x509 -req -in server.csr -CA ca.crt -CAkey ca.key -CAcreateserial -out server.crt -days $days -extfile server.ext
rm -f server.csr server.ext ca.srl
chmod 644 server.key
bc=org/bouncycastle/bcprov-jdk18on/1.78.1/bcprov-jdk18on-1.78.1.jar
repo=${MAVEN_REPO:-$HOME/.m2/repository}
[ -f "$repo/$bc" ] || mvn -q dependency:get -Dartifact=org.bouncycastle:bcprov-jdk18on:1.78.1
mkdir -p "$root/src/main/assets"
rm -f "$root/src/main/assets/dst_root_ca.bks"
keytool -importcert -noprompt -alias ca -file ca.crt -keystore "$root/src/main/assets/dst_root_ca.bks" \
  -storetype BKS -storepass '<KEYSTORE_PASSWORD>' \
  -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$repo/$bc"
