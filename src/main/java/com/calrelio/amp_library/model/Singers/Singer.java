package com.calrelio.amp_library.model.Singers;

import java.util.List;

/**
 * The artists of one nation in the "singers" asset: {"nation": "US", "singersInfo": [...]}.
 * "GLOBAL" is the fallback nation.
 */
public class Singer {

    private String nation;
    private List<SingersInfo> singersInfo;

    public String getNation() {
        return nation;
    }

    public List<SingersInfo> getSingersInfo() {
        return singersInfo;
    }
}
