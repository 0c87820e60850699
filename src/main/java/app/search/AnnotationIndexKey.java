/*
 * An immutable value key that pairs a publication id with a reader document index, used to look up
 * per-document highlight maps. Equality and hash depend only on these two ints, so a key built
 * fresh for a lookup matches one stored earlier with the same numbers.
 */
package app.search;

public final class AnnotationIndexKey {

    public final int publicationId;

    public final int readerDocumentIndex;

    public AnnotationIndexKey(final int publicationId, final int readerDocumentIndex) {
        this.publicationId = publicationId;
        this.readerDocumentIndex = readerDocumentIndex;
    }

    @Override
    public String toString() {
        return new StringBuilder("AnnotationIndex(publicationId=").append(this.publicationId).append(", readerDocumentIndex=").append(this.readerDocumentIndex).append(')').toString();
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the int itself. For example, publicationId 2 and
        // readerDocumentIndex 5 give 2 * 31 + 5 = 67.
        return Integer.hashCode(this.publicationId) * 31 + Integer.hashCode(this.readerDocumentIndex);
    }

    @Override
    public boolean equals(final Object that) {
        if (this != that) {
            if (that instanceof AnnotationIndexKey) {
                final AnnotationIndexKey annotationIndexKey = (AnnotationIndexKey)that;
                if (this.publicationId == annotationIndexKey.publicationId) {
                    if (this.readerDocumentIndex == annotationIndexKey.readerDocumentIndex) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }
}
