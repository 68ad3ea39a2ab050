-- Stand-in of the app's IM server side for its custom IQ (a prosody module, loaded by prosody.cfg.lua
-- of this folder). It answers <iq type="get"><VVMIQ xmlns="com.cmcc.vvm"><vm type="N" os="11">BODY</vm>
-- </VVMIQ></iq> (com.obrorio.smack.VIQ) with the same vm element, the reply body being XML sent as
-- text, as VIQProvider and the *IQ parsers read it. Its state is real: the <v> voice messages that
-- pass through the server (seq, abstract), the accounts of this host, and a per-user store.
--   0  server time: <date>epoch ms</date>
--   10 translate (body = message seq): <seq/><abstract/><iscvt/>; 1 = the message seen here had a
--      transcript, 2 = it had none, 0 = no such message seen (yet)
--   11, 12 handshake (body = a number, or "" for all): <contact type="1|0">number</contact>...<ret>0</ret>;
--      type 1 = the number has an account here (uses the app), 0 = it has none
--   19 SMS transcription switch (body "1"/"0"): stored; <result>0</result>
--   20 query of that switch: <v>1|0</v>
--   21 delete a conversation (body = number): forgets the messages seen between the two; <result>0</result>
--   22 auth notice after a share (body = content): stored; <result>0</result>

local st = require "util.stanza";
local usermanager = require "core.usermanager";
local time = require "util.time";
local xml = require "util.xml";
local jid = require "util.jid";

local NS = "com.cmcc.vvm";
local host = module.host;
local settings = module:open_store("vvmiq");

-- voice messages seen on their way: seq -> { from, to, abstract }
local seen = {};

local function esc(s)
	return (tostring(s or ""):gsub("&", "&amp;"):gsub("<", "&lt;"):gsub(">", "&gt;"));
end

-- text of the first element of that name at any depth of a parsed <v> body
local function find_text(el, name)
	for child in el:childtags() do
		if child.name == name then return child:get_text(); end
		local text = find_text(child, name);
		if text then return text; end
	end
end

local function record(event)
	local stanza, origin = event.stanza, event.origin;
	local body = stanza:get_child_text("body");
	local ok, v = pcall(xml.parse, body or "");
	if not (ok and v and origin.username and find_text(v, "seq") and v:get_child("audio")) then return; end
	seen[find_text(v, "seq")] = { from = origin.username, to = jid.node(stanza.attr.to),
		abstract = find_text(v, "abstract") or "" };
end
module:hook("pre-message/bare", record, 10);
module:hook("pre-message/full", record, 10);

local function user_settings(username)
	return settings:get(username) or {};
end

local handlers = {};

handlers[0] = function()
	return "<date>" .. string.format("%d", math.floor(time.now() * 1000)) .. "</date>";
end

handlers[10] = function(_, seq)
	local m = seen[seq];
	local state = m and ((m.abstract ~= "") and 1 or 2) or 0;
	return "<vvm><seq>" .. esc(seq) .. "</seq><abstract>" .. esc(m and m.abstract) .. "</abstract><iscvt>" .. state .. "</iscvt></vvm>";
end

handlers[11] = function(username, number)
	local out = {};
	if number ~= "" then
		local exists = usermanager.user_exists(number, host);
		out[#out + 1] = ("<contact type=\"%d\">%s</contact>"):format(exists and 1 or 0, esc(number));
	else
		for user in usermanager.users(host) do
			if user ~= username and user ~= "12599" then
				out[#out + 1] = ("<contact type=\"1\">%s</contact>"):format(esc(user));
			end
		end
	end
	return "<vvm><contacts>" .. table.concat(out) .. "</contacts><ret>0</ret></vvm>";
end
handlers[12] = handlers[11];

handlers[19] = function(username, value)
	local s = user_settings(username);
	s.sms_translate = (value == "1");
	settings:set(username, s);
	return "<result>0</result>";
end

handlers[20] = function(username)
	return "<v>" .. (user_settings(username).sms_translate and "1" or "0") .. "</v>";
end

handlers[21] = function(username, number)
	for seq, m in pairs(seen) do
		if (m.from == username and m.to == number) or (m.from == number and m.to == username) then
			seen[seq] = nil;
		end
	end
	return "<result>0</result>";
end

handlers[22] = function(username, content)
	local s = user_settings(username);
	s.auth = content;
	settings:set(username, s);
	return "<result>0</result>";
end

local function handle(event)
	local origin, stanza = event.origin, event.stanza;
	local vm = stanza.tags[1]:get_child("vm");
	local vtype = vm and tonumber(vm.attr.type);
	local handler = vtype and handlers[vtype];
	if not handler then
		origin.send(st.error_reply(stanza, "cancel", "feature-not-implemented"));
		return true;
	end
	local reply = handler(origin.username, vm:get_text() or "");
	origin.send(st.reply(stanza):tag("VVMIQ", { xmlns = NS })
		:tag("vm", { type = tostring(vtype), os = vm.attr.os or "11" }):text(reply));
	return true;
end
module:hook("iq-get/self/" .. NS .. ":VVMIQ", handle);
module:hook("iq-get/host/" .. NS .. ":VVMIQ", handle);
