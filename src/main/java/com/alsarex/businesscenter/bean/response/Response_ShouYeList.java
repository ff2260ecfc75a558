package com.alsarex.businesscenter.bean.response;

import java.util.List;

/**
 * The home modules the user may see (e.g. "mkbMenuManage").
 */
public class Response_ShouYeList {
    private List<String> moduleList;

    public List<String> getModuleList() {
        return moduleList;
    }
}
