/*
 * Splits a link into a one-letter type from the front of its scheme, the rest of the scheme, the
 * host, and a path without its leading slash. The type tests are case-sensitive: most check
 * lowercase letters, while isLike and isComments need an uppercase Q.
 */
package io.aida.plato.model;

import java.net.URI;

import io.aida.plato.util.StringUtils;

public class ResourceUri {
    private final String type;
    private final String scheme;
    private final String host;
    private final String path;
    private final String uri;

    public ResourceUri(String uri) {
        this.uri = uri;
        URI u = URI.create(uri);
        String scheme = u.getScheme();
        // The link must have a scheme. For example, scheme "bfoo" yields type "b" and scheme
        // "foo". A link with no scheme throws here.
        this.type = scheme.substring(0, 1);
        this.scheme = scheme.substring(1);
        this.host = u.getHost();
        String path = u.getPath();
        // Dropping the first character turns "/a/b" into "a/b". An empty path stays empty.
        if (StringUtils.isNotEmpty(path)) this.path = path.substring(1);
        else this.path = "";
    }

    public boolean isTypeB() {
        return "b".equals(type);
    }

    public boolean isTypeC() {
        return "c".equals(type);
    }

    public boolean isTypeD() {
        return "d".equals(type);
    }
    public boolean isTypeE() {return "e".equals(type);}
    public boolean isTypeF() {return "f".equals(type);}
    public boolean isTypeM() {
        return "m".equals(type);
    }
    public boolean isTypeP() {return "p".equals(type);}

    public boolean isLike() {
        return "Q".equals(type) && path.contains("like");
    }

    public boolean isComments() {
        return "Q".equals(type) && path.contains("comments");
    }

    /**
     * The segment getters read split indexes 0, 2 and 3, so path "a/b/c/d" gives "a", "c" and "d".
     * A path with too few segments throws ArrayIndexOutOfBoundsException.
     */
    public String getFirstSegment() {
        return path.split("/")[0];
    }

    public String getSegment2() {
        return path.split("/")[2];
    }

    public String getSegment3() {
        return path.split("/")[3];
    }

    /**
     * An informational link only tells something; it has nothing to open.
     */
    public boolean isInformational() {
        return "i".equals(type);
    }

    public boolean isNonActionable() {
        return "n".equals(type);
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    /**
     * The link as given, type letter included.
     */
    public String getUri() {
        return uri;
    }
}
