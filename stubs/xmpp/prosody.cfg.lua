-- Stand-in XMPP server of the app's IM (com.obrorio.smack): a config for Debian's prosody, started by
-- start.sh in this folder. Loopback only, port 15222, no TLS, one virtual host equal to the app's
-- xmpp_host/name_space setting (res/xml/vvm_config.xml: 127.0.0.1). mod_vvmiq.lua (same folder)
-- answers the app's custom VVMIQ requests. start.sh sets VVM_XMPP_HOME (data, log, pid) and
-- VVM_XMPP_MODULES (this folder).

run_as_root = true -- CI runs as root; the server only listens on loopback
data_path = ENV_VVM_XMPP_HOME .. "/data"
pidfile = ENV_VVM_XMPP_HOME .. "/prosody.pid"
log = { info = ENV_VVM_XMPP_HOME .. "/prosody.log" }
plugin_paths = { ENV_VVM_XMPP_MODULES }
certificates = ENV_VVM_XMPP_HOME -- no certificates: no TLS

interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
c2s_interfaces = { "127.0.0.1" }
s2s_ports = { }
http_ports = { }
https_ports = { }

c2s_require_encryption = false
s2s_require_encryption = false
authentication = "internal_hashed"
storage = "internal"

modules_enabled = {
    "roster"; "saslauth"; "disco"; "ping"; "posix"; "vvmiq";
}
modules_disabled = { "s2s"; "tls" }

VirtualHost "127.0.0.1"
