/*
 * Writes small books into files the caller supplies and returns the same file: two EPUB layouts as
 * ZIP archives and a two-page PDF made with PDFBox. Both EPUB builders start with the mimetype
 * entry, then write container.xml pointing at the package document. After that come the package,
 * the XHTML content and, for the read-aloud book, a SMIL overlay and an audio entry, each written
 * through entry. Writing replaces whatever the file held before.
 */
package com.torberio

import java.io.File
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts

/** Tiny books written by the tests: a two-chapter EPUB with a navigation document, a two-page PDF. */
object TestBooks {

    /**
     * The container points at OEBPS/content.opf, so every href in the package resolves inside
     * OEBPS/.
     */
    fun epub(file: File): File {
        // use closes the stream, which writes the ZIP central directory; without it the archive
        // would be incomplete.
        ZipOutputStream(file.outputStream()).use { zip ->
            mimetype(zip)
            entry(zip, "META-INF/container.xml", """<?xml version="1.0"?>
<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
  <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles>
</container>""")
            // The spine gives the reading order ch1 then ch2. The nav document is in the manifest,
            // marked with properties="nav", but not in the spine.
            entry(zip, "OEBPS/content.opf", """<?xml version="1.0" encoding="UTF-8"?>
<package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id">
  <metadata xmlns:dc="http://purl.org/dc/elements/1.1/">
    <dc:identifier id="id">urn:uuid:00000000-0000-4000-8000-000000000001</dc:identifier>
    <dc:title>Tiny Book</dc:title>
    <dc:language>en</dc:language>
  </metadata>
  <manifest>
    <item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>
    <item id="ch1" href="ch1.xhtml" media-type="application/xhtml+xml"/>
    <item id="ch2" href="ch2.xhtml" media-type="application/xhtml+xml"/>
  </manifest>
  <spine><itemref idref="ch1"/><itemref idref="ch2"/></spine>
</package>""")
            // Provides a table of contents with both chapters and a landmarks list that marks ch1
            // as the start of the body matter.
            entry(zip, "OEBPS/nav.xhtml", """<?xml version="1.0" encoding="UTF-8"?>
<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops">
<head><title>Contents</title></head>
<body>
  <nav epub:type="toc"><h1>Contents</h1><ol>
    <li><a href="ch1.xhtml">Chapter One</a></li>
    <li><a href="ch2.xhtml">Chapter Two</a></li>
  </ol></nav>
  <nav epub:type="landmarks"><ol><li><a epub:type="bodymatter" href="ch1.xhtml">Start</a></li></ol></nav>
</body>
</html>""")
            entry(zip, "OEBPS/ch1.xhtml", chapter("Chapter One", "The cat sat on the mat."))
            entry(zip, "OEBPS/ch2.xhtml", chapter("Chapter Two", "The dog lay by the door."))
        }
        return file
    }

    /**
     * Each string becomes its own page, so the PDF has exactly two pages.
     */
    fun pdf(file: File): File {
        PDDocument().use { document ->
            listOf("First page of the tiny PDF.", "Second page of the tiny PDF.").forEach { text ->
                val page = PDPage()
                document.addPage(page)
                // Each page's content stream is closed by use before the next page and before
                // save.
                PDPageContentStream(document, page).use { content ->
                    content.beginText()
                    // A Standard 14 font needs no font file embedded.
                    content.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
                    // Starts the text 72 points from the left and 700 from the bottom. That is
                    // near the top-left of the default Letter-size page, 612 by 792 points.
                    content.newLineAtOffset(72f, 700f)
                    content.showText(text)
                    content.endText()
                }
            }
            document.save(file)
        }
        return file
    }

    /** A one-chapter EPUB whose two sentences are read aloud by a SMIL media overlay (two clips). */
    fun mediaOverlayEpub(file: File): File {
        // The read-aloud book puts its package at the archive root rather than under OEBPS/.
        ZipOutputStream(file.outputStream()).use { zip ->
            mimetype(zip)
            entry(zip, "META-INF/container.xml", """<?xml version="1.0"?>
<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
  <rootfiles><rootfile full-path="content.opf" media-type="application/oebps-package+xml"/></rootfiles>
</container>""")
            // The media-overlay attribute links ch1 to the ch1-smil item, which holds the timing.
            entry(zip, "content.opf", """<?xml version="1.0" encoding="UTF-8"?>
<package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id">
  <metadata xmlns:dc="http://purl.org/dc/elements/1.1/">
    <dc:identifier id="id">urn:uuid:00000000-0000-4000-8000-000000000002</dc:identifier>
    <dc:title>Read Aloud</dc:title>
    <dc:language>en</dc:language>
  </metadata>
  <manifest>
    <item id="ch1" href="ch1.xhtml" media-type="application/xhtml+xml" media-overlay="ch1-smil"/>
    <item id="ch1-smil" href="ch1.smil" media-type="application/smil+xml"/>
    <item id="audio" href="ch1.mp3" media-type="audio/mpeg"/>
  </manifest>
  <spine><itemref idref="ch1"/></spine>
</package>""")
            // The ids s1 and s2 are the fragment targets of the SMIL text references.
            entry(zip, "ch1.xhtml", """<?xml version="1.0" encoding="UTF-8"?>
<html xmlns="http://www.w3.org/1999/xhtml"><head><title>One</title></head>
<body><p id="s1">The cat sat.</p><p id="s2">The dog lay.</p></body></html>""")
            // Two clips of the same file, 0–2 s and 2–4 s, give two segments for the next and
            // previous controls to move between.
            entry(zip, "ch1.smil", """<smil xmlns="http://www.w3.org/ns/SMIL" version="3.0"><body>
  <par><text src="ch1.xhtml#s1"/><audio src="ch1.mp3" clipBegin="0s" clipEnd="2s"/></par>
  <par><text src="ch1.xhtml#s2"/><audio src="ch1.mp3" clipBegin="2s" clipEnd="4s"/></par>
</body></smil>""")
            // The entry holds a short text rather than MP3 data; nothing in these tests decodes
            // it.
            entry(zip, "ch1.mp3", "not really audio")
        }
        return file
    }

    /**
     * Titles and text are inserted without XML escaping, so they must not contain characters such
     * as & or <.
     */
    private fun chapter(title: String, text: String) = """<?xml version="1.0" encoding="UTF-8"?>
<html xmlns="http://www.w3.org/1999/xhtml"><head><title>$title</title></head>
<body><h1>$title</h1><p>$text</p></body></html>"""

    /** The EPUB's first entry, stored uncompressed. */
    private fun mimetype(zip: ZipOutputStream) {
        // Kotlin's toByteArray encodes in UTF-8; this ASCII string gives one byte per character.
        val mimetype = "application/epub+zip".toByteArray()
        zip.putNextEntry(ZipEntry("mimetype").apply {
            // A STORED entry must have its size and CRC set before putNextEntry, or
            // ZipOutputStream throws a ZipException.
            method = ZipEntry.STORED
            size = mimetype.size.toLong()
            crc = CRC32().apply { update(mimetype) }.value
        })
        // The entry is left open; the next putNextEntry closes it.
        zip.write(mimetype)
    }

    private fun entry(zip: ZipOutputStream, name: String, text: String) {
        // Entries default to DEFLATED, so the stream computes their size and CRC itself.
        zip.putNextEntry(ZipEntry(name))
        zip.write(text.toByteArray())
        zip.closeEntry()
    }
}
