/*
 * Value holder for the result of loading a publication. It carries the publication and data source
 * ids, the reader-facing data, the raw publication data and its encryption entries. equals,
 * hashCode and toString cover all five fields in declaration order, so two responses with equal
 * fields are interchangeable as map keys.
 */
package reader;

import app.quabetec.QuabeTecEntry;

import com.telnetro.readingsystem.base.ReaderPublicationData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PublicationLoadedResponse {

    public final int publicationId;

    public final int dataSourceId;

    public final ReaderPublicationData readerPublicationData;

    public final app.contentdocument.PublicationData publicationData;

    /**
     * No getter exposes this list; it is reachable only through the public field.
     */
    public final List<QuabeTecEntry> encryptionEntries;

    public PublicationLoadedResponse(int publicationId, int dataSourceId, ReaderPublicationData readerPublicationData, app.contentdocument.PublicationData publicationData, List<QuabeTecEntry> encryptionEntries) {
        this.publicationId = publicationId;
        this.dataSourceId = dataSourceId;
        this.readerPublicationData = readerPublicationData;
        this.publicationData = publicationData;
        this.encryptionEntries = encryptionEntries;
    }

    public final int getDataSourceId() {
        return dataSourceId;
    }

    public final app.contentdocument.PublicationData getPublicationData() {
        return publicationData;
    }

    public final int getPublicationId() {
        return publicationId;
    }

    public final ReaderPublicationData getReaderPublicationData() {
        return readerPublicationData;
    }

    /**
     * Compares the two ids first, then the three object fields with null-safe equality, and
     * returns false at the first difference.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PublicationLoadedResponse)) {
            return false;
        }
        PublicationLoadedResponse publicationLoadedResponse = (PublicationLoadedResponse) obj;
        if (this.publicationId != publicationLoadedResponse.publicationId) {
            return false;
        }
        if (this.dataSourceId != publicationLoadedResponse.dataSourceId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.readerPublicationData, publicationLoadedResponse.readerPublicationData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.publicationData, publicationLoadedResponse.publicationData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.encryptionEntries, publicationLoadedResponse.encryptionEntries)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 chain; for example, publicationId 1 and dataSourceId 2
        // give (1*31+2)*31 = 1023 before the reader data's hash is added. It throws
        // NullPointerException if any of the three object fields is null.
        return (((((((Integer.hashCode(this.publicationId) * 31) + Integer.hashCode(this.dataSourceId)) * 31) + this.readerPublicationData.hashCode()) * 31) + this.publicationData.hashCode()) * 31) + this.encryptionEntries.hashCode();
    }

    @Override
    public String toString() {
        // Produces text such as PublicationLoadedResponse(publicationId=1, dataSourceId=2, ...),
        // printing the object fields through their own toString and null as "null".
        StringBuilder builder = new StringBuilder("PublicationLoadedResponse(publicationId=");
        builder.append(this.publicationId);
        builder.append(", dataSourceId=");
        builder.append(this.dataSourceId);
        builder.append(", readerPublicationData=");
        builder.append(this.readerPublicationData);
        builder.append(", publicationData=");
        builder.append(this.publicationData);
        builder.append(", encryptionEntries=");
        builder.append(this.encryptionEntries);
        builder.append(')');
        return builder.toString();
    }
}
