/*
 * Lists the two supported file formats, PDF and EPUB, as enum constants.
 */
package com.torberio

enum class FileFormat {
    PDF, EPUB;
}
