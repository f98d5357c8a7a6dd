package pl.edu.sybeto.jupiter.services.database.model.documents;

import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

/**
 * The element of an archive document as serialized bytes, with the edited bytes not yet archived.
 * Archive copies share one row until the element is changed.
 */
@Entity
@Table(name = "JUPITER_BWMETA")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_BWMETA_SEQ") })
public class BwmetaEntity extends BaseEntity {

    private static final long serialVersionUID = -1925733419236611754L;

    @Column(name = "DATA", length = Integer.MAX_VALUE)
    private byte[] data;

    @Column(name = "MODIFIED_DATA", length = Integer.MAX_VALUE)
    private byte[] modifiedData;

    // Returns the stored array itself, so writing into it changes this entity's data.
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getModifiedData() {
        return modifiedData;
    }

    public void setModifiedData(byte[] modifiedData) {
        this.modifiedData = modifiedData;
    }

    /**
     * True when the edited bytes differ from the archived ones.
     */
    public boolean isModified() {
        // Arrays.equals compares contents, not references. Two nulls count as equal, so a row with
        // neither array set is not modified; null against an empty array counts as modified.
        return !Arrays.equals(data, modifiedData);
    }
}
