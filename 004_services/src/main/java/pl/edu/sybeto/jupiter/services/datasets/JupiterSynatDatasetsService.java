/*
 * Adapts the integration-layer DatasetService to the services API by turning each dataset it
 * returns into a DatasetBean with the Dozer mapper.
 */
package pl.edu.sybeto.jupiter.services.datasets;

import java.util.List;
import java.util.stream.Collectors;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.DatasetService;
import pl.edu.sybeto.jupiter.services.api.datasets.JupiterDatasetService;
import pl.edu.sybeto.jupiter.services.api.model.datasets.DatasetBean;

@Service
public class JupiterSynatDatasetsService implements JupiterDatasetService {

    @Autowired
    private DatasetService datasetsService;

    @Autowired
    private Mapper mapper;

    @Override
    public List<DatasetBean> getDatasets() {
        // Maps one element at a time and keeps the order of the source list, so an empty source
        // gives an empty list.
        return datasetsService.getDatasets().stream()
                .map(dataset -> mapper.map(dataset, DatasetBean.class))
                .collect(Collectors.toList());
    }

    @Override
    public DatasetBean findDatasetById(String id) {
        // Does one lookup and one mapping with no local caching, so every call goes to
        // DatasetService.
        return mapper.map(datasetsService.findDatasetById(id), DatasetBean.class);
    }

}
