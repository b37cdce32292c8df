/*
 * Builds a fallback document type of kind OTHER whose two step lists each hold front, back and
 * face steps, with a final int argument of 0. Each call creates two new mutable lists.
 */
package app.documents.types;

import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep;
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass;
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum;
import com.gallaza.idenfysdk.core.models.documentTypeData.Step;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class DocumentTypeFactory {
    @NotNull
    public final DocumentTypeClass createDefaultDocumentType() {

        // Step names come from Step.toString(), so each step's label follows that enum's string
        // form.
        return new DocumentTypeClass(
                DocumentTypeEnum.OTHER,
                CollectionsKt.mutableListOf(
                        new CombinedStep.Basic(Step.FRONT.toString()),
                        new CombinedStep.Basic(Step.BACK.toString()),
                        new CombinedStep.Basic(Step.FACE.toString())),
                CollectionsKt.mutableListOf(
                        new CombinedStep.Basic(Step.FRONT.toString()),
                        new CombinedStep.Basic(Step.BACK.toString()),
                        new CombinedStep.Basic(Step.FACE.toString())),
                0);
    }

}
