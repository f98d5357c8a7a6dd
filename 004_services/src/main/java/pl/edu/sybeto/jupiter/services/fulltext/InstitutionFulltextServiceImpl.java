/*
 * Stores institution contributor records as InstitutionEntity rows tied to a dataset's database,
 * and runs fulltext searches over them. On insert, the database for the dataset is looked up once.
 * Each input is then passed to the inherited toEntity together with a name-length comparator, and
 * the result is saved through the institution repository. The base class calls back into this
 * class for several steps: building a new entity, copying into an existing one, same-name lookup,
 * the searched fields, the repository, and the entity and id classes. The whole class runs inside
 * a transaction.
 */
package pl.edu.sybeto.jupiter.services.fulltext;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jupiter.services.api.fulltext.InstitutionFulltextService;
import pl.edu.sybeto.jupiter.services.api.model.fulltext.ContributorWithAffiliations;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.InstitutionAttributeEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.InstitutionEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.InstitutionIdEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.InstitutionKeyValueEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.InstitutionNameEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.KeyValueEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.InstitutionRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

@Component
@Transactional
public class InstitutionFulltextServiceImpl extends ContributorFulltextServiceBase<InstitutionEntity, InstitutionKeyValueEntity>
        implements InstitutionFulltextService {

    /**
     * Property paths returned by getFieldsToMatch for the inherited search. The dotted paths reach
     * into the attribute, id and name child collections and into the affiliations.
     */
    private static final String[] FIELDS_TO_MATCH = { "name", "attributes.value", "ids.value", "names.value", "affiliations.name" };

    @Autowired
    private JupiterUserGroupRepository groupRepository;

    @Autowired
    private InstitutionRepository institutionRepository;

    /**
     * Builds an unsaved entity from the contributor. It sets the default name and resolves the
     * affiliations against the same database. It then adds child rows for the non-blank
     * attributes, ids and canonical names. Each child gets its institution set, so the owning side
     * of every relation points back to the new entity.
     */
    @Override
    protected InstitutionEntity buildEntity(DatabaseEntity database, ContributorWithAffiliations institutionWithAffiliationNames) {
        InstitutionEntity institution = new InstitutionEntity();
        institution.setDatabase(database);

        YContributor contributor = institutionWithAffiliationNames.getContributor();
        institution.setAffiliations(getAffiliations(institutionWithAffiliationNames.getAffiliations(), database));
        institution.setName(YModelUtils.getDefaultName(contributor));
        // Attributes with blank values are dropped. Each remaining attribute's key becomes the
        // child row's name.
        contributor.getAttributes().stream().filter(att -> StringUtils.isNotBlank(att.getValue())).forEach(att -> {
            InstitutionAttributeEntity attributeEntity = new InstitutionAttributeEntity();
            attributeEntity.setName(att.getKey());
            attributeEntity.setValue(att.getValue());
            attributeEntity.setInstitution(institution);
            institution.getAttributes().add(attributeEntity);
        });

        // Ids are skipped when the value is blank or the scheme is exactly
        // "bwmeta1.id-class.JUPITER". The null-safe equals keeps ids that have a null scheme. The
        // scheme is stored as the child row's name.
        contributor.getIds().stream().filter(id -> StringUtils.isNotBlank(id.getValue())).filter(id -> !StringUtils.equals(id.getScheme(), "bwmeta1.id-class.JUPITER"))
                .forEach(id -> {
                    InstitutionIdEntity idEntity = new InstitutionIdEntity();
                    idEntity.setName(id.getScheme());
                    idEntity.setValue(id.getValue());
                    idEntity.setInstitution(institution);
                    institution.getIds().add(idEntity);
                });

        // Only names typed "canonical" are kept, so every stored name row has the name
        // "canonical". Names of other types are not indexed.
        contributor.getNames().stream().filter(name -> StringUtils.isNotBlank(name.getText())).filter(name -> "canonical".equals(name.getType())).forEach(name -> {
            InstitutionNameEntity nameEntity = new InstitutionNameEntity();
            nameEntity.setName(name.getType());
            nameEntity.setValue(name.getText());
            nameEntity.setInstitution(institution);
            institution.getNames().add(nameEntity);
        });

        return institution;
    }

    /**
     * Overwrites the target's name and replaces its attribute, name and id collections with the
     * source's, passing the target as the new owner. The affiliations and database on the target
     * are left as they were.
     */
    @Override
    protected void copy(InstitutionEntity from, InstitutionEntity to) {
        to.setName(from.getName());

        reset(to.getAttributes(), from.getAttributes(), to);
        reset(to.getNames(), from.getNames(), to);
        reset(to.getIds(), from.getIds(), to);
    }

    /**
     * Runs the inherited search within the dataset and converts each matching entity back into a
     * contributor with affiliations.
     */
    public List<ContributorWithAffiliations> findInstitutions(String dataset, String query) {
        return find(dataset, query, FulltextConversionUtils::institutionToContributor);
    }

    @Override
    protected String[] getFieldsToMatch() {
        return FIELDS_TO_MATCH;
    }

    private void saveInstitution(InstitutionEntity entity) {
        institutionRepository.save(entity);
    }

    /**
     * Orders entities by name length, shortest first, then by id count, fewest first. For example,
     * "Inst" (4 characters) sorts before "Institute" (9). Two names of length 9 with 1 and 3 ids
     * compare as 1 - 3 = -2, so the entity with 1 id comes first.
     */
    private Comparator<InstitutionEntity> getComparator() {
        return (a, b) -> {
            if (a.getName().length() != b.getName().length()) {
                return a.getName().length() - b.getName().length();
            }
            return a.getIds().size() - b.getIds().size();
        };
    }

    @Override
    public void insertInstitutions(String dataset, Collection<ContributorWithAffiliations> institutions) {
        // All inputs share the one database looked up for the dataset. Each input is converted and
        // saved in turn.
        DatabaseEntity databaseEntity = groupRepository.findByDataset(dataset);
        institutions.stream().map(institution -> toEntity(databaseEntity, institution, getComparator())).forEach(this::saveInstitution);
    }

    @Override
    protected InstitutionEntity findEntityWithSameName(YContributor input, DatabaseEntity database) {
        String name = input.getDefaultName().getText();
        return institutionRepository.findByNameAndDatabase(name, database);
    }

    @Override
    protected JpaRepository<InstitutionEntity, Long> getRepository() {
        return institutionRepository;
    }

    @Override
    protected Class<InstitutionEntity> getEntityClass() {
        return InstitutionEntity.class;
    }

    /**
     * Tells the base class which child entity type holds institution ids.
     */
    @Override
    protected Class<? extends KeyValueEntity<InstitutionEntity>> getIdEntityClass() {
        return InstitutionIdEntity.class;
    }

}
