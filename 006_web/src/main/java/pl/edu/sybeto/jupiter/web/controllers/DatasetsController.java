/*
 * Read-only administration endpoints that delegate to JupiterDatasetService to list all datasets
 * or fetch one by its identifier, returning the service's beans as the response body.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import pl.edu.sybeto.jupiter.services.api.datasets.JupiterDatasetService;
import pl.edu.sybeto.jupiter.services.api.model.datasets.DatasetBean;

@RestController
@RequestMapping("/administration/datasets")
public class DatasetsController {

    @Autowired
    private JupiterDatasetService datasetService;

    /**
     * Returns available datasets.
     *
     * @return list of datasets
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public List<DatasetBean> getDatasets() {

        // The service's list is returned as is, with no filtering or paging here.
        return datasetService.getDatasets();
    }

    /**
     * Find dataset by it's identifier.
     *
     * @param id dataset identifier
     * @return target dataset
     */
    @RequestMapping(value = "/get/{id}", method = RequestMethod.GET)
    public DatasetBean findDatasetById(@PathVariable String id) {

        // There is no null check, so an unknown id gets whatever the service returns for it.
        return datasetService.findDatasetById(id);
    }
}
