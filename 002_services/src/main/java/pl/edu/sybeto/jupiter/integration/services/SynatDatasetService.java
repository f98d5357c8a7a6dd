/*
 * Exposes the datasets held by the dictionary bean named synatDatasetDictionary as
 * DatasetInformation objects. The listing and the lookup by id both pass each DataSet through the
 * same mapping, which copies its id and plain-text name.
 */
package pl.edu.sybeto.jupiter.integration.services;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.DatasetService;
import pl.edu.sybeto.jupiter.integration.api.model.datasets.DatasetInformation;
import pl.edu.sybeto.synat.logic.model.general.DataSet;
import pl.edu.sybeto.synat.logic.services.dataset.DataSetDictionary;

@Service
public class SynatDatasetService implements DatasetService {

    @Resource(name = "synatDatasetDictionary")
    private DataSetDictionary datasetService;

    @Override
    public List<DatasetInformation> getDatasets() {
        return datasetService.listDataSets().stream().map(map()).collect(Collectors.toList());
    }

    private Function<? super DataSet, ? extends DatasetInformation> map() {
        // The setters are chained, so setId has to return the DatasetInformation it was called on
        // for setName to reach it.
        return d -> new DatasetInformation().setId(d.getId()).setName(d.getPlainTextName());
    }

    @Override
    public DatasetInformation findDatasetById(String id) {
        return map().apply(datasetService.getDataSet(id));
    }
}
