// Stands in for the host platform: the answer to a message box (OK answers Yes).
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No
}
