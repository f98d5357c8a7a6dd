package pl.edu.sybeto.jupiter.services.database.model.documents;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Attachment whose content is stored in this table. Each row is written once, so its modify date
 * is the time it was made.
 */
@Entity
@DiscriminatorValue("JUPITER")
public class JupiterDocumentAttachmentEntity extends DocumentAttachmentEntity {

    private static final long serialVersionUID = 7313318932052217766L;

    /**
     * The whole attachment content is held in memory as one array.
     */
    @Column(name = "DATA", length = Integer.MAX_VALUE)
    private byte[] data;

    @Column(name = "MODIFY_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date modifyDate = new Date();

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }
}
