/*
 * An immutable holder of one permission name, read directly through its public final field.
 */
package lib.permission.ui.model;

/**
 * One runtime permission in a permission-flow result (IPermissionCallback).
 */
public class PermissionItem {

    public final String permission;

    public PermissionItem(String permission) {
        this.permission = permission;
    }
}
