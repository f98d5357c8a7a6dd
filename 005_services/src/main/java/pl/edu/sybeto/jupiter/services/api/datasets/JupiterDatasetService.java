package pl.edu.sybeto.jupiter.services.api.datasets;

import java.util.List;

import pl.edu.sybeto.jupiter.services.api.model.datasets.DatasetBean;

/**
 * The datasets of the library platform.
 */
public interface JupiterDatasetService {

    List<DatasetBean> getDatasets();

    /**
     * Picks one of the datasets getDatasets lists by its String id.
     */
    DatasetBean findDatasetById(String id);

}
