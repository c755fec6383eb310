/*
 * Plain holder for an error id and message. Within this package the simple name Error resolves to
 * this class, not java.lang.Error.
 */
package com.alretia.farmacias.model;

public class Error {
    private int idError;
    private String messageError;

    public int getIdError() {
        return idError;
    }

    public void setIdError(int idError) {
        this.idError = idError;
    }

    public String getMessageError() {
        return messageError;
    }

    public void setMessageError(String messageError) {
        this.messageError = messageError;
    }
}
