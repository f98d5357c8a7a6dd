package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.DiscriminatorOptions;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;
import org.hibernate.search.annotations.Analyze;
import org.hibernate.search.annotations.Analyzer;
import org.hibernate.search.annotations.Field;
import org.hibernate.search.annotations.Index;
import org.hibernate.search.annotations.Store;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

/**
 * A name and value owned by an author, affiliation or institution (an attribute, an identifier or
 * a name variant). All kinds share one table, told apart by TYPE, which every load of an owner's
 * list checks too; the value is searchable.
 *
 * @param <T>
 *            owner type
 */
@Entity
@Table(name = "JUPITER_KEY_VALUE")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "TYPE", discriminatorType = DiscriminatorType.STRING)
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_KEY_VALUE_SEQ") })
@DiscriminatorOptions(force = true)
public abstract class KeyValueEntity<T> extends BaseEntity {

    private static final long serialVersionUID = -4406232917722000525L;

    @Column(name = "NAME")
    private String name;

    // The value is split into tokens and lowercased by the analyzer before indexing, and searches
    // match those tokens. Store.NO keeps the text out of the index, so read it from the database.
    @Column(name = "VALUE", length = 4000)
    @Field(index = Index.YES, analyze = Analyze.YES, store = Store.NO, analyzer = @Analyzer(impl = MorfologikLowercaseAnalyzer.class))
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // Each subclass maps its own owner association, and T is that owner's type.
    public abstract T getEntity();

    public abstract void setEntity(T entity);
}
