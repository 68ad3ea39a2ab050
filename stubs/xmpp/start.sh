#!/bin/bash
# Starts the stand-in XMPP server of the app's IM: Debian's prosody with prosody.cfg.lua and
# mod_vvmiq.lua of this folder, on 127.0.0.1:15222, its data, log and pid in
# ${VVM_XMPP_HOME:-${TMPDIR:-/tmp}/vvm-xmpp-<uid>}. Registers the system sender 12599 (password
# 12599) and each USER:PASSWORD given (a registered user gets the given password). Idempotent: a
# server already listening is kept. Works as root (CI) and as any user.
#   stubs/xmpp/start.sh [USER:PASSWORD ...]      stubs/xmpp/start.sh --stop
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
VVM_XMPP_HOME=${VVM_XMPP_HOME:-${TMPDIR:-/tmp}/vvm-xmpp-$(id -u)}
VVM_XMPP_MODULES=$DIR
export VVM_XMPP_HOME VVM_XMPP_MODULES
CFG=$DIR/prosody.cfg.lua
HOST=127.0.0.1
PORT=15222

listening() {
    (exec 3<>"/dev/tcp/$HOST/$PORT") 2>/dev/null
}

if [ "$1" = "--stop" ]; then
    [ -f "$VVM_XMPP_HOME/prosody.pid" ] && kill "$(cat "$VVM_XMPP_HOME/prosody.pid")" 2>/dev/null || true
    exit 0
fi

mkdir -p "$VVM_XMPP_HOME/data"
if ! listening; then
    prosody --config "$CFG" -D
    i=0
    until listening; do
        i=$((i + 1))
        if [ $i -gt 100 ]; then
            echo "prosody did not start; see $VVM_XMPP_HOME/prosody.log" >&2
            exit 1
        fi
        sleep 0.1
    done
fi

for account in 12599:12599 "$@"; do
    prosodyctl --config "$CFG" register "${account%%:*}" "$HOST" "${account#*:}" >/dev/null
done
