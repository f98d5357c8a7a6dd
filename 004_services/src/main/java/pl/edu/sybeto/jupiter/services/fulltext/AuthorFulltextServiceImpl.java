/*
 * Indexes and searches authors for each dataset by filling in the hooks of
 * ContributorFulltextServiceBase. findAuthors calls the inherited find with the author search
 * fields and a conversion to ContributorWithAffiliations. insertAuthors resolves the dataset once,
 * then turns each input into an entity through the inherited toEntity with a comparator on surname
 * and then ids, and persists and flushes each one. This class supplies the entity construction,
 * the in-place copy used when updating, the repository, and the entity classes.
 */
package pl.edu.sybeto.jupiter.services.fulltext;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.services.api.fulltext.AuthorFulltextService;
import pl.edu.sybeto.jupiter.services.api.model.fulltext.ContributorWithAffiliations;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AuthorAttributeEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AuthorEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AuthorIdEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AuthorKeyValueEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AuthorNameEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.KeyValueEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.AuthorRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

@Service
@Transactional
public class AuthorFulltextServiceImpl extends ContributorFulltextServiceBase<AuthorEntity, AuthorKeyValueEntity>
        implements AuthorFulltextService {

    @Value("${jupiter.fulltext.maxResults:20}")
    private Integer maxFulltextResults;

    /**
     * Searched fields are the surname, the values of attributes, ids and names, and the names of
     * linked affiliations. getFieldsToMatch returns this array itself rather than a copy, so
     * changing it affects every later search.
     */
    private static final String[] FIELDS_TO_MATCH = {"surname", "attributes.value", "ids.value", "names.value", "affiliations.name"};

    @Autowired
    protected EntityManager entityManager;

    @Autowired
    private JupiterUserGroupRepository groupRepository;

    @Autowired
    private AuthorRepository authorRepository;

    /**
     * Passes the conversion applied to each hit to the inherited search.
     */
    @Override
    public List<ContributorWithAffiliations> findAuthors(String dataset, String query) {
        return super.find(dataset, query, FulltextConversionUtils::toContributor);
    }

    /**
     * Returns null for every input, so no existing author is ever matched by name.
     */
    @Override
    protected AuthorEntity findEntityWithSameName(YContributor input, DatabaseEntity database) {
        return null;
    }

    /**
     * Overwrites the target in place. The surname is replaced, and the attribute, name and id
     * lists are emptied, refilled from the source and pointed back at the target. Affiliations are
     * not copied.
     */
    @Override
    protected void copy(AuthorEntity from, AuthorEntity to) {
        to.setSurname(from.getSurname());
        reset(to.getAttributes(), from.getAttributes(), to);
        reset(to.getNames(), from.getNames(), to);
        reset(to.getIds(), from.getIds(), to);
    }

    /**
     * Compares authors, first by surname length (larger on top), then by number of ids (larger on top)
     * Positive in case first is better than second
     */
    private Comparator<AuthorEntity> getComparator() {
        return (a, b) -> {
            // Example: surnames of 10 and 7 characters give 3, so the first is better; equal
            // lengths with 1 and 3 ids give -2, so the second is better.
            if (a.getSurname().length() != b.getSurname().length()) {
                return a.getSurname().length() - b.getSurname().length();
            }
            return a.getIds().size() - b.getIds().size();
        };
    }

    /**
     * Produces an unsaved author with its database, with affiliations resolved through the
     * inherited getAffiliations, and with its surname taken from the contributor's surname-type
     * name. It also builds child rows for each non-blank attribute, each non-blank id that is not
     * a JUPITER id, and each non-blank name.
     */
    @Override
    protected AuthorEntity buildEntity(DatabaseEntity databaseEntity, ContributorWithAffiliations authorWithAffiliationNames) {
        AuthorEntity authorEntity = new AuthorEntity();
        authorEntity.setDatabase(databaseEntity);
        YContributor author = authorWithAffiliationNames.getContributor();
        authorEntity.setAffiliations(getAffiliations(authorWithAffiliationNames.getAffiliations(), databaseEntity));
        authorEntity.setSurname(YModelUtils.getNameByType(author, "surname"));
        author
                .getAttributes()
                .stream()
                .filter(att -> StringUtils.isNotBlank(att.getValue()))
                .forEach(att -> {
                    AuthorAttributeEntity attributeEntity = new AuthorAttributeEntity();
                    attributeEntity.setName(att.getKey());
                    attributeEntity.setValue(att.getValue());
                    attributeEntity.setAuthor(authorEntity);
                    authorEntity.getAttributes().add(attributeEntity);
                });
        author.getIds()
                .stream()
                .filter(id -> StringUtils.isNotBlank(id.getValue()))
                .filter(id -> !StringUtils.equals(id.getScheme(), "bwmeta1.id-class.JUPITER"))
                .forEach(id -> {
                    AuthorIdEntity idEntity = new AuthorIdEntity();
                    idEntity.setName(id.getScheme());
                    idEntity.setValue(id.getValue());
                    idEntity.setAuthor(authorEntity);
                    authorEntity.getIds().add(idEntity);
                });
        // Every non-blank name is stored with its type as the key, including a surname-type name
        // that is already held in surname.
        author.getNames()
                .stream()
                .filter(name -> StringUtils.isNotBlank(name.getText()))
                .forEach(name -> {
                    AuthorNameEntity nameEntity = new AuthorNameEntity();
                    nameEntity.setName(name.getType());
                    nameEntity.setValue(name.getText());
                    nameEntity.setAuthor(authorEntity);
                    authorEntity.getNames().add(nameEntity);
                });
        return authorEntity;

    }

    /**
     * Flushing after each persist writes the insert at once, so a database error is raised for the
     * author that caused it rather than when the transaction ends.
     */
    private void saveAuthor(AuthorEntity entity) {
        entityManager.persist(entity);
        entityManager.flush();
    }

    @Override
    public void insertAuthors(String dataset, Collection<ContributorWithAffiliations> authorsWithAffiliationNames) {
        DatabaseEntity databaseEntity = groupRepository.findByDataset(dataset);
        // One dataset lookup serves the whole batch, and each author gets its own comparator
        // instance.
        authorsWithAffiliationNames.stream().map(auth -> toEntity(databaseEntity, auth, getComparator())).forEach(this::saveAuthor);
    }

    /**
     * The hooks below give the base class the repository, the entity and id-entity classes, and
     * the search fields it works with.
     */
    @Override
    protected JpaRepository<AuthorEntity, Long> getRepository() {
        return authorRepository;
    }

    @Override
    protected Class<AuthorEntity> getEntityClass() {
        return AuthorEntity.class;
    }

    @Override
    protected Class<? extends KeyValueEntity<AuthorEntity>> getIdEntityClass() {
        return AuthorIdEntity.class;
    }

    @Override
    protected String[] getFieldsToMatch() {
        return FIELDS_TO_MATCH;
    }

}
