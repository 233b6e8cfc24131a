/*
 * Document record filled through setters: a type code, a label, title, description, author, a byte
 * status, a MIME type, the raw content bytes and a path, with no getters declared on the class.
 */
package app.hostclient;

public class HostDocument
{
    public HostDocument()
    {

    }

    private int type;

    private String label;

    private String title;

    private String description;

    private String author;

    private byte status;

    private String mimeType;

    private byte[] content;

    private String path;

    public void setType(int type)
    {
        this.type = type;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setStatus(byte status)
    {
        this.status = status;
    }

    /**
     * The array is kept by reference, so later changes to the caller's array show up in this
     * document.
     */
    public void setContent(byte[] content)
    {
        this.content = content;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }
}
