// Stand-in for the library platform's DataSetDictionary (outside code, not served anywhere):
// the datasets the platform knows, taken from names by id (a setting's map, or the properties of a
// small data file).
package pl.edu.sybeto.synat.logic.services.dataset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pl.edu.sybeto.synat.logic.model.general.DataSet;

public class DataSetDictionary {

    private final Map<String, DataSet> dataSets = new TreeMap<>();

    /** names: dataset id to dataset name, e.g. a java.util.Properties or a map of a setting. */
    public DataSetDictionary(Map<?, ?> names) {
        names.forEach((id, name) -> {
            String key = String.valueOf(id).trim();
            dataSets.put(key, new DataSet(key, String.valueOf(name)));
        });
    }

    /** All datasets, by id. */
    public List<DataSet> listDataSets() {
        return new ArrayList<>(dataSets.values());
    }

    /** The dataset of the id; null when there is none. */
    public DataSet getDataSet(String id) {
        return id == null ? null : dataSets.get(id);
    }
}
