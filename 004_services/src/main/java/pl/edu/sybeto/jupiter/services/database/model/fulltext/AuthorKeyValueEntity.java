/*
 * Mapped base for key-value rows that belong to an author; it adds the AUTHOR_ID foreign key and
 * routes the generic KeyValueEntity owner accessors to it, so names, ids and attributes share one
 * link field.
 */
package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class AuthorKeyValueEntity extends KeyValueEntity<AuthorEntity> {

    private static final long serialVersionUID = 8081508308114534472L;

    /**
     * Owning side of AuthorEntity's names, ids and attributes lists; lazily loaded, so reading it
     * outside a session may fail.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "AUTHOR_ID")
    private AuthorEntity author;

    public void setAuthor(AuthorEntity author) {
        this.author = author;
    }

    public AuthorEntity getAuthor() {
        return author;
    }

    /**
     * Lets generic KeyValueEntity code read and set the owning author without knowing its type.
     */
    @Override
    public AuthorEntity getEntity() {
        return getAuthor();
    }

    @Override
    public void setEntity(AuthorEntity entity) {
        setAuthor(entity);
    }

    /**
     * Names the author by its id only, so an author not set or not loaded is not read.
     */
    @Override
    public String toString() {
        return "AuthorKeyValueEntity [author=" + (author == null ? null : author.getId()) + ", getName()="
                + getName() + ", getValue()=" + getValue() + ", getId()=" + getId() + "]";
    }

}
