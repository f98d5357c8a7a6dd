/*
 * Declares lookup of dataset descriptions: every dataset as a list, or one by id.
 */
package pl.edu.sybeto.jupiter.integration.api;

import java.util.List;

import pl.edu.sybeto.jupiter.integration.api.model.datasets.DatasetInformation;

public interface DatasetService {

    List<DatasetInformation> getDatasets();

    DatasetInformation findDatasetById(String id);

}
