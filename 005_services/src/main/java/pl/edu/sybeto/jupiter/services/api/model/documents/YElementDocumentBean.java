/*
 * Abstract layer that adds to a removable document its element, its state, and the user and time
 * of the last change; ArchiveDocumentBean and CurrentDocumentBean extend it. The accessors only
 * assign and return.
 */
package pl.edu.sybeto.jupiter.services.api.model.documents;

import java.util.Date;

import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * A document with its element, its state and who changed it last.
 */
public abstract class YElementDocumentBean extends RemovableDocumentBean {

    private static final long serialVersionUID = -8211470563785744296L;

    private YElement yElement;

    private DocumentState documentState;

    private UserBean modifyBy;

    private Date modifyDate;

    /**
     * Named getyElement rather than getYElement because JavaBeans introspection maps this name to
     * the property yElement, which matches the field, while getYElement would give the property
     * YElement.
     */
    public YElement getyElement() {
        return yElement;
    }

    public void setyElement(YElement yElement) {
        this.yElement = yElement;
    }

    public DocumentState getDocumentState() {
        return documentState;
    }

    public void setDocumentState(DocumentState documentState) {
        this.documentState = documentState;
    }

    public UserBean getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(UserBean modifyBy) {
        this.modifyBy = modifyBy;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

}
