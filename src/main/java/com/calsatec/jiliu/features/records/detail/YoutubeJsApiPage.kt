/*
 * Generates the HTML for a shell page around an embedded player. youtubeJsApiPageHtml escapes the
 * player URL with escapeHtmlAttribute and sets it as the iframe source. The inline script then
 * talks to that frame only through postMessage tied to YOUTUBE_ORIGIN. Its load, ready and
 * pending-seek state is read through jlLoaded and jlReady, and jlSeek takes a second count.
 */
package com.calsatec.jiliu.features.records.detail

/** 壳页面的基地址。 */
internal const val YOUTUBE_PAGE_BASE_URL = "https://www.player-host.example/"

/**
 * Outgoing messages target only this origin, and incoming messages from any other origin are
 * ignored.
 */
private const val YOUTUBE_ORIGIN = "https://www.youtube.com"

/**
 * 包一层嵌 YouTube 播放器的壳页面：在页内完成 JS API 握手，再按时间戳跳转。
 * 页面暴露 jlSeek / jlReady / jlLoaded 给 Android 侧调用。
 */
internal fun youtubeJsApiPageHtml(playerUrl: String): String {
    // Escaping keeps quotes and ampersands in the URL from breaking out of the double-quoted
    // iframe src attribute.
    val playerTarget = escapeHtmlAttribute(playerUrl)
    // The handshake starts on iframe load and repeats every 300 ms until a reply arrives or 20
    // retries pass (about 6 s). Before ready, jlSeek returns false and keeps only the latest
    // requested second, which is sent on the first reply.
    return """
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1, user-scalable=no">
<style>
html,body{margin:0;padding:0;height:100%;background:#000;overflow:hidden}
iframe{display:block;border:0;width:100%;height:100%}
</style>
</head>
<body>
<iframe id="p" src="$playerTarget" allow="autoplay; fullscreen; encrypted-media" allowfullscreen></iframe>
<script>
(function(){
  var origin = "$YOUTUBE_ORIGIN";
  var frame = document.getElementById("p");
  var ready = false;
  var loaded = false;
  var pending = null;
  var tries = 0;
  var timer = null;

  function post(msg){
    try { frame.contentWindow.postMessage(JSON.stringify(msg), origin); } catch (e) {}
  }
  function handshake(){ post({event:"listening", id:1, channel:"widget"}); }
  function seek(s){
    post({event:"command", func:"seekTo", args:[s, true], id:1, channel:"widget"});
    post({event:"command", func:"playVideo", args:[], id:1, channel:"widget"});
  }
  // 播放器要过一会儿才开始应答,握手多敲几次,握上了就停
  function startHandshake(){
    handshake();
    timer = setInterval(function(){
      tries += 1;
      if (ready || tries > 20) { clearInterval(timer); timer = null; return; }
      handshake();
    }, 300);
  }

  // 站方那张播放器页真的加载出来了才会走到这儿(连接一直卡着的话永远不来),
  // Android 侧的看门狗就认这个旗子
  frame.onload = function(){ loaded = true; startHandshake(); };

  window.addEventListener("message", function(e){
    if (e.origin !== origin) return;
    var data;
    try { data = JSON.parse(e.data); } catch (err) { return; }
    if (!data || !data.event) return;
    // onReady 之外的这两条也说明播放器已经在应答了,一样算握上手
    if (data.event !== "onReady" && data.event !== "initialDelivery" &&
        data.event !== "infoDelivery") return;
    if (ready) return;
    ready = true;
    if (timer) { clearInterval(timer); timer = null; }
    // 握手期间用户点过时间戳的话在这儿补发;没点就什么都不做——不自动播
    if (pending !== null) { var s = pending; pending = null; seek(s); }
  });

  window.jlSeek = function(s){
    if (!ready) { pending = s; return false; }
    seek(s);
    return true;
  };
  window.jlReady = function(){ return ready; };
  window.jlLoaded = function(){ return loaded; };
})();
</script>
</body>
</html>
""".trimIndent()
}

internal fun escapeHtmlAttribute(value: String): String {
    // Ampersand is replaced first so entities from later replacements aren't escaped twice: "a&b"
    // becomes "a&amp;b", and "\"" becomes "&quot;".
    return value
        .replace("&", "&amp;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")
        .replace("\"", "&quot;")
        .replace("'", "&#39;")
}
