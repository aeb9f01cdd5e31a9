#!/usr/bin/env bash
# Starts the IM server the app and the tests talk to: Debian's ejabberd with tools/xmpp/ejabberd.yml
# (domain ygqd-im; 127.0.0.1:5222 for clients, with STARTTLS, http://127.0.0.1:9090/api for the admin calls).
# Installs ejabberd when it is missing; does nothing when the server already runs.
# Usage: tools/xmpp-server.sh [start|stop]
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v ejabberdctl >/dev/null; then
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq ejabberd >/dev/null
fi
# ejabberdctl runs the server as user ejabberd: its config and spool go where that user reads
conf=/var/lib/ejabberd/ygqd-im
ctl() { ejabberdctl --ctl-config /dev/null --config "$conf/ejabberd.yml" --spool "$conf/db" "$@"; }
case "${1:-start}" in
stop)
    ctl stop >/dev/null && ctl stopped >/dev/null || true
    ;;
start)
    if ctl status >/dev/null 2>&1; then exit 0; fi
    install -d -o ejabberd -g ejabberd "$conf" "$conf/db"
    install -m 644 tools/xmpp/ejabberd.yml "$conf/ejabberd.yml"
    install -m 600 -o ejabberd -g ejabberd tools/xmpp/ygqd-im.pem "$conf/ygqd-im.pem"
    ctl start
    ctl started
    ;;
esac
