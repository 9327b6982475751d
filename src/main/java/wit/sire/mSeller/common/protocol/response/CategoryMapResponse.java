/*
 * Reply carrying a version number and two maps from String keys to lists of ProductRule. All three
 * are set once in the constructor and read through getters.
 */
package wit.sire.mSeller.common.protocol.response;

import wit.sire.mSeller.common.model.ProductRule;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class CategoryMapResponse extends BaseResponse {
    private Long version;
    /**
     * LinkedHashMap keeps keys in insertion order, so code iterating categories or subCategories
     * sees them in the order the builder added them. The getters return these same map objects, so
     * changes made through them affect this response.
     */
    private LinkedHashMap<String,LinkedList<ProductRule>> categories;
    private LinkedHashMap<String,LinkedList<ProductRule>> subCategories;

    public CategoryMapResponse(Integer result, Long requestTime, Long responseTime, Integer errorCode, Integer errorSubcode,
            Long version, LinkedHashMap<String,LinkedList<ProductRule>> categories, LinkedHashMap<String,LinkedList<ProductRule>> subCategories) {
        super(result, requestTime, responseTime, errorCode, errorSubcode);
        this.version = version;
        this.categories = categories;
        this.subCategories = subCategories;
    }

    public Long getVersion() {
        return version;
    }

    public LinkedHashMap<String, LinkedList<ProductRule>> getCategories() {
        return categories;
    }

    public LinkedHashMap<String, LinkedList<ProductRule>> getSubCategories() {
        return subCategories;
    }
}
