#!/usr/bin/env bash
# The key of the server stand-in's https hosts (m.tiktok.com, play.google.com): a self-signed
# PKCS12 key made once into target/, which the tests' JVM also trusts (javax.net.ssl.trustStore).
set -e
KEYSTORE=$1
PASSWORD=$2
if [ ! -f "$KEYSTORE" ]; then
  mkdir -p "$(dirname "$KEYSTORE")"
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext SAN=dns:m.tiktok.com,dns:play.google.com -storetype PKCS12 \
    -keystore "$KEYSTORE" -storepass "$PASSWORD" -keypass "$PASSWORD"
fi
