// Reading a publication for the engine stand-in (see EngineStandIn.kt): an EPUB is unzipped and its
// container, package document, navigation document, content documents and SMIL files are read; a
// PDF is read with PDFBox. Everything the stand-in answers is computed from these.
package stubs.engine

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.StringReader
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.zip.ZipInputStream
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.math.roundToInt
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.EntityResolver
import org.xml.sax.InputSource

/** A media overlay clip: the text it speaks (an offset in its document) and its audio clip. */
internal class Clip(val offset: Int, val audio: String, val beginMs: Int, val endMs: Int)

/** An entry of a navigation document list; target is "path" or "path#fragment". */
internal class NavItem(val title: String, val target: String?, val children: List<NavItem>)

/** A navigation collection (TOC, LANDMARKS, PAGE_LIST, ...). */
internal class Nav(val type: String, val title: String?, val items: List<NavItem>)

/** A metadata entry (dc:title, dc:identifier, ...) with the meta elements that refine it. */
internal class Meta(val name: String, val value: String, val lang: String?, val refinements: List<Pair<String, String>>)

/**
 * One spine document. Its text has its whitespace collapsed to single spaces; ids and images are
 * offsets in that text. A PDF page is a document whose path is "page/<n>".
 */
internal class Doc(
    val path: String,
    val mediaType: String,
    val text: String,
    val ids: Map<String, Int>,
    val images: List<Pair<Int, String>>,
    val linear: Boolean,
    val fixed: Boolean,
    val spread: String,
    val scripted: Boolean,
    val remote: Boolean,
) {
    val clips = mutableListOf<Clip>()
}

internal class Book(
    val isPdf: Boolean,
    val hash: String,
    val files: Map<String, ByteArray>,
    val mediaTypes: Map<String, String>,
    val docs: List<Doc>,
    val metadata: List<Meta>,
    val uniqueIdentifier: Int?,
    val navs: List<Nav>,
    val cover: String?,
    val rendition: Map<String, String>,
    val direction: String,
)

private const val DC = "http://purl.org/dc/elements/1.1/"
private const val OPS = "http://www.idpf.org/2007/ops"
private const val XML = "http://www.w3.org/XML/1998/namespace"
private const val XLINK = "http://www.w3.org/1999/xlink"
private val BLOCKS = setOf(
    "address", "article", "aside", "blockquote", "br", "dd", "div", "dl", "dt", "figcaption", "figure",
    "footer", "h1", "h2", "h3", "h4", "h5", "h6", "header", "hr", "li", "nav", "ol", "p", "pre", "section",
    "table", "td", "th", "tr", "ul",
)
private val NAV_TYPES = mapOf(
    "toc" to "TOC", "landmarks" to "LANDMARKS", "page-list" to "PAGE_LIST",
    "loa" to "LIST_OF_AUDIO_CLIPS", "loi" to "LIST_OF_ILLUSTRATIONS", "lot" to "LIST_OF_TABLES", "lov" to "LIST_OF_VIDEO_CLIPS",
)

internal fun sha256(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

/** Resolves href against the file at from (both paths inside the container); the fragment is dropped. */
internal fun resolve(from: String, href: String): String {
    val parts = ArrayList<String>()
    val base = if (href.startsWith("/")) emptyList() else from.substringBeforeLast('/', "").split('/')
    for (part in base + href.substringBefore('#').split('/')) {
        when (part) {
            "", "." -> {}
            ".." -> if (parts.isNotEmpty()) parts.removeAt(parts.size - 1)
            else -> parts += part
        }
    }
    return URLDecoder.decode(parts.joinToString("/").replace("+", "%2B"), "UTF-8")
}

private fun fragment(href: String): String? = href.substringAfter('#', "").ifEmpty { null }

/** SMIL clock values: "1:02:03.5", "02:03.5", "3.5s", "3500ms", "2min", "1h" or plain seconds. */
internal fun clockMs(value: String?): Int {
    val v = value?.trim().orEmpty()
    if (v.isEmpty()) return 0
    val ms = when {
        v.endsWith("ms") -> v.dropLast(2).toDouble()
        v.endsWith("min") -> v.dropLast(3).toDouble() * 60_000
        v.endsWith("h") -> v.dropLast(1).toDouble() * 3_600_000
        v.endsWith("s") -> v.dropLast(1).toDouble() * 1000
        ':' in v -> v.split(':').fold(0.0) { total, part -> total * 60 + part.toDouble() } * 1000
        else -> v.toDouble() * 1000
    }
    return ms.roundToInt()
}

private fun xml(bytes: ByteArray): Document {
    val builder = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder()
    // No DTD or other external entity is ever fetched.
    builder.setEntityResolver(EntityResolver { _, _ -> InputSource(StringReader("")) })
    return builder.parse(ByteArrayInputStream(bytes))
}

private fun Node.all(name: String): List<Element> {
    val list = if (this is Document) getElementsByTagNameNS("*", name) else (this as Element).getElementsByTagNameNS("*", name)
    return (0 until list.length).map { list.item(it) as Element }
}

private fun Element.children(name: String): List<Element> =
    (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>().filter { it.localName == name }

private fun Element.attr(name: String): String? = getAttribute(name).ifEmpty { null }

private fun collapse(text: String) = text.trim().replace(Regex("\\s+"), " ")

/** The text of an XHTML document and the offsets of its ids and images in that text. */
private fun readXhtml(bytes: ByteArray, path: String, mediaType: String, linear: Boolean, fixed: Boolean, spread: String, scripted: Boolean): Doc {
    val document = xml(bytes)
    val text = StringBuilder()
    val ids = HashMap<String, Int>()
    val images = ArrayList<Pair<Int, String>>()
    var remote = false
    fun space() {
        if (text.isNotEmpty() && text.last() != ' ') text.append(' ')
    }
    fun walk(node: Node) {
        if (node.nodeType == Node.TEXT_NODE || node.nodeType == Node.CDATA_SECTION_NODE) {
            node.nodeValue.forEach { if (it.isWhitespace()) space() else text.append(it) }
            return
        }
        val element = node as? Element ?: return
        val name = element.localName ?: element.nodeName
        if (name == "script" || name == "style" || name == "head") return
        if (name in BLOCKS) space()
        element.attr("id")?.let { ids[it] = text.length }
        val source = element.attr("src") ?: element.getAttributeNS(XLINK, "href").ifEmpty { element.attr("href") }
        if (source != null && (source.startsWith("http://") || source.startsWith("https://"))) remote = true
        if ((name == "img" || name == "image") && source != null) images += text.length to resolve(path, source)
        var child = element.firstChild
        while (child != null) {
            walk(child)
            child = child.nextSibling
        }
        if (name in BLOCKS) space()
    }
    walk(document.all("body").firstOrNull() ?: document.documentElement)
    val length = text.trimEnd().length
    return Doc(path, mediaType, text.substring(0, length), ids.mapValues { minOf(it.value, length) },
        images.map { minOf(it.first, length) to it.second }, linear, fixed, spread, scripted, remote)
}

private fun readNavList(list: Element?, navPath: String): List<NavItem> = list?.children("li").orEmpty().map { li ->
    val label = li.children("a").firstOrNull() ?: li.children("span").firstOrNull()
    val target = label?.attr("href")?.let { href -> resolve(navPath, href) + (fragment(href)?.let { "#$it" } ?: "") }
    NavItem(collapse(label?.textContent.orEmpty()), target, readNavList(li.children("ol").firstOrNull(), navPath))
}

internal fun readEpub(bytes: ByteArray): Book {
    val files = LinkedHashMap<String, ByteArray>()
    ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
        while (true) {
            val entry = zip.nextEntry ?: break
            if (!entry.isDirectory) files[entry.name] = zip.readBytes()
        }
    }
    fun file(path: String) = files[path] ?: throw IOException("the EPUB has no entry '$path'")
    val opfPath = xml(file("META-INF/container.xml")).all("rootfile").firstOrNull()?.attr("full-path")
        ?: throw IOException("META-INF/container.xml names no package document")
    val opf = xml(file(opfPath))
    val packageElement = opf.documentElement
    val items = opf.all("item").associateBy { it.getAttribute("id") }
    val mediaTypes = items.values.associate { resolve(opfPath, it.getAttribute("href")) to it.getAttribute("media-type") }
    fun properties(element: Element?) = element?.getAttribute("properties").orEmpty().split(' ').filter { it.isNotEmpty() }

    val metas = opf.all("meta")
    val rendition = metas.filter { it.attr("refines") == null && it.attr("property")?.startsWith("rendition:") == true }
        .associate { it.getAttribute("property").removePrefix("rendition:") to it.textContent.trim() }
    val metadataElement = opf.all("metadata").firstOrNull() ?: throw IOException("the package document has no metadata")
    val dcElements = (0 until metadataElement.childNodes.length).map { metadataElement.childNodes.item(it) }
        .filterIsInstance<Element>().filter { it.namespaceURI == DC }
    val metadata = dcElements.map { element ->
        val refinements = element.attr("id")?.let { id -> metas.filter { it.attr("refines") == "#$id" } }.orEmpty()
            .map { it.getAttribute("property") to it.textContent.trim() }
        Meta(element.localName, collapse(element.textContent), element.getAttributeNS(XML, "lang").ifEmpty { null }, refinements)
    }
    val uniqueIdentifier = packageElement.attr("unique-identifier")?.let { id -> dcElements.indexOfFirst { it.attr("id") == id } }?.takeIf { it >= 0 }

    val spine = opf.all("spine").firstOrNull() ?: throw IOException("the package document has no spine")
    val docs = opf.all("itemref").map { ref ->
        val item = items[ref.getAttribute("idref")] ?: throw IOException("spine item '${ref.getAttribute("idref")}' is not in the manifest")
        val path = resolve(opfPath, item.getAttribute("href"))
        val refProperties = properties(ref)
        val layout = refProperties.firstOrNull { it.startsWith("rendition:layout-") }?.removePrefix("rendition:layout-") ?: rendition["layout"]
        val spread = refProperties.firstOrNull { it.startsWith("page-spread-") || it.startsWith("rendition:page-spread-") }
            ?.substringAfterLast("-")?.uppercase() ?: "AUTO"
        readXhtml(file(path), path, item.getAttribute("media-type"), ref.getAttribute("linear") != "no",
            layout == "pre-paginated", spread, "scripted" in properties(item))
    }
    // Media overlays: each par of a document's SMIL file is a clip of the document its text points at.
    for (item in items.values) {
        val smilItem = item.attr("media-overlay")?.let { items[it] } ?: continue
        val smilPath = resolve(opfPath, smilItem.getAttribute("href"))
        for (par in xml(file(smilPath)).all("par")) {
            val textSource = par.children("text").firstOrNull()?.attr("src") ?: continue
            val audio = par.children("audio").firstOrNull() ?: continue
            val doc = docs.firstOrNull { it.path == resolve(smilPath, textSource) } ?: continue
            doc.clips += Clip(fragment(textSource)?.let { doc.ids[it] } ?: 0, resolve(smilPath, audio.getAttribute("src")),
                clockMs(audio.attr("clipBegin")), clockMs(audio.attr("clipEnd")))
        }
    }

    val navItem = items.values.firstOrNull { "nav" in properties(it) }
    val navs = navItem?.let { resolve(opfPath, it.getAttribute("href")) }?.let { navPath ->
        xml(file(navPath)).all("nav").mapNotNull { nav ->
            val type = nav.getAttributeNS(OPS, "type").split(' ').firstNotNullOfOrNull { NAV_TYPES[it] } ?: return@mapNotNull null
            val heading = (1..6).firstNotNullOfOrNull { nav.children("h$it").firstOrNull() }
            Nav(type, heading?.let { collapse(it.textContent) }, readNavList(nav.children("ol").firstOrNull(), navPath))
        }
    }.orEmpty()
    val coverItem = items.values.firstOrNull { "cover-image" in properties(it) }
        ?: metas.firstOrNull { it.attr("name") == "cover" }?.attr("content")?.let { items[it] }
    val direction = when (spine.getAttribute("page-progression-direction")) {
        "ltr" -> "LTR"
        "rtl" -> "RTL"
        else -> "AUTO"
    }
    return Book(false, sha256(bytes), files, mediaTypes, docs, metadata, uniqueIdentifier, navs,
        coverItem?.let { resolve(opfPath, it.getAttribute("href")) }, rendition, direction)
}

internal fun readPdf(bytes: ByteArray, password: String?): Book = Loader.loadPDF(bytes, password ?: "").use { pdf ->
    val stripper = PDFTextStripper()
    val docs = (1..pdf.numberOfPages).map { number ->
        stripper.startPage = number
        stripper.endPage = number
        Doc("page/$number", "application/pdf", collapse(stripper.getText(pdf)), emptyMap(), emptyList(),
            linear = true, fixed = true, spread = "AUTO", scripted = false, remote = false)
    }
    val info = pdf.documentInformation
    val metadata = listOfNotNull(info?.title?.let { Meta("title", it, null, emptyList()) },
        info?.author?.let { Meta("creator", it, null, emptyList()) })
    Book(true, sha256(bytes), emptyMap(), emptyMap(), docs, metadata, null, emptyList(), null, mapOf("layout" to "pre-paginated"), "LTR")
}
