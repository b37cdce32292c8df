/*
 * Supplies a fallback document type of kind OTHER whose two step lists each ask for the front,
 * back and face captures, in that order.
 */
package app.document.defaults;

import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep;
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass;
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum;
import com.gallaza.idenfysdk.core.models.documentTypeData.Step;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class DefaultDocumentTypeProvider {

    @NotNull
    public DocumentTypeClass createOtherDocumentType() {
        // Each call builds a new DocumentTypeClass with two separately created mutable lists, so
        // changing one list leaves the other list and later results untouched. Each step is passed
        // as its Step constant's toString form, and the last argument is 0.
        return new DocumentTypeClass(
                DocumentTypeEnum.OTHER,
                CollectionsKt.mutableListOf(new CombinedStep[]{
                        new CombinedStep.Basic(Step.FRONT.toString()),
                        new CombinedStep.Basic(Step.BACK.toString()),
                        new CombinedStep.Basic(Step.FACE.toString())
                }),
                CollectionsKt.mutableListOf(new CombinedStep[]{
                        new CombinedStep.Basic(Step.FRONT.toString()),
                        new CombinedStep.Basic(Step.BACK.toString()),
                        new CombinedStep.Basic(Step.FACE.toString())
                }), 0
        );
    }
}
