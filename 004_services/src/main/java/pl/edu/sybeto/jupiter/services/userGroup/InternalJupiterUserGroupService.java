package pl.edu.sybeto.jupiter.services.userGroup;

import pl.edu.sybeto.jupiter.services.api.groups.JupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;

/**
 * Internal jupiter user group service.
 * 
 */
public interface InternalJupiterUserGroupService extends JupiterUserGroupService {
    
    /**
     * Find Jupiter database by dataset.
     *
     * @param datasetId
     *            dataset identifier
     * @return database or null if there is no database for the dataset
     */
    DatabaseBean findDatabaseByDataset(String datasetId);
    
}
