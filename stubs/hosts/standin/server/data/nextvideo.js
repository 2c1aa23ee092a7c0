/* Stand-in data (server stand-in, StandinServer): the YouTube script, which gives the link of
   the next video on the page. */
(function() { var a = document.querySelector('a[href*="/watch?v="]'); return a ? a.href : null; })()
