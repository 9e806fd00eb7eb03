/*
 * Read-only film record of four strings (id, titre, code and cover), exposed only through getters.
 */
package es.obtevex.gratis.espanol.hd.entity;

public class Film {

    private String id;
    private String titre;
    private String code;
    private String cover;

    public String getId() {
        return id;
    }

    public String getTitre() {
        return titre;
    }

    public String getCode() {
        return code;
    }

    public String getCover() {
        return cover;
    }
}
