package com.alretia.farmacias.model;

/**
 * The "data" of SetTokenFCM, SetComentario and SetParticipante answers: one string, token.
 */
public class TokenFCM {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
