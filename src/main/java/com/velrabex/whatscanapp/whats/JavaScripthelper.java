/*
 * Two halves of a script; a URL inserted between them is fetched in the page and its content is
 * handed back to Java.
 */
package com.velrabex.whatscanapp.whats;

public class JavaScripthelper {
    public static String HEAD_SCRIPT = "var xhr = new XMLHttpRequest();\n" +
            "xhr.open('GET', '";
    /**
     * On status 200 the blob is read as a data URL string and passed to window.HTMLOUT.showHTML,
     * so that object must be exposed to the page; other statuses do nothing.
     */
    public static String TAIL_SCRIPT = "', true);\n" +
            "xhr.responseType = 'blob';\n" +
            "xhr.onload = function(e) {\n" +
            "  if (this.status == 200) {\n" +
            "    var url = this.response;\n" +
            "    console.log(this.response, typeof this.response);\n" +
            "\n" +
            "var reader = new FileReader();\n" +
            "\n" +
            "// This fires after the blob has been read/loaded.\n" +
            "reader.addEventListener('loadend', (e) => {\n" +
            "  const text = e.srcElement.result;\n" +
            "  javascript:window.HTMLOUT.showHTML(text);  \n" +
            "});\n" +
            "\n" +
            "// Start reading the blob as text.\n" +
            "reader.readAsDataURL(url);\n" +
            "  \n" +
            "\n" +
            "  }\n" +
            "};\n" +
            "xhr.send();";


}
