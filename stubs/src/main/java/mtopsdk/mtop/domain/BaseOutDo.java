/*
 * Stand-in for the MTOP SDK's BaseOutDo, the base class of a gateway reply. The MTOP SDK and its
 * gateway are a vendor's, bound to the vendor's servers and not served by any public registry.
 */
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {

    /**
     * The reply's business data; subclasses narrow the type.
     */
    public abstract Object getData();
}
