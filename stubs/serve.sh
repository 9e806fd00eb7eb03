#!/usr/bin/env bash
# Stand-in for the real config server: serves stubs/server (config.json and the covers) with
# python3's http.server on config_url's port on 127.0.0.1, runs the given command, then stops it.
cd "$(dirname "$0")/.."
port=$(sed -n 's|.*name="config_url">http://127.0.0.1:\([0-9]*\)/.*|\1|p' src/main/res/values/strings.xml)
python3 -m http.server "$port" --bind 127.0.0.1 --directory stubs/server > /dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
until (echo > /dev/tcp/127.0.0.1/$port) 2> /dev/null; do sleep 0.2; done
"$@"
