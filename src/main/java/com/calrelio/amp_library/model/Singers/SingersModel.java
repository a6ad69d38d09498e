package com.calrelio.amp_library.model.Singers;

import java.util.List;

/**
 * Root of the "singers" asset: {"singers": [Singer, ...]}.
 */
public class SingersModel {

    private List<Singer> singers;

    public List<Singer> getSingers() {
        return singers;
    }
}
