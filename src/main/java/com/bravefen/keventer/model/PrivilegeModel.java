/*
 * Mutable bean describing a module by name, label and description, plus a boolean flag, all filled
 * through setters after the no-argument constructor.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * A module the user may open (table mast_Privilege).
 **/
public class PrivilegeModel implements Serializable {

    /**
     * The three strings start null, so reading one before its setter runs returns null.
     */
    private String moduleName;
    private String moduleLabel;
    private String moduleDescription;
    /**
     * A primitive boolean, so it is false until setModulePrivilegeStatus runs and, unlike the
     * strings, can never be null.
     */
    private boolean modulePrivilegeStatus;

    private static final long serialVersionUID = 3156016614844683402L;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleLabel() {
        return moduleLabel;
    }

    public void setModuleLabel(String moduleLabel) {
        this.moduleLabel = moduleLabel;
    }

    public String getModuleDescription() {
        return moduleDescription;
    }

    public void setModuleDescription(String moduleDescription) {
        this.moduleDescription = moduleDescription;
    }

    public void setModulePrivilegeStatus(boolean modulePrivilegeStatus) {
        this.modulePrivilegeStatus = modulePrivilegeStatus;
    }
}
