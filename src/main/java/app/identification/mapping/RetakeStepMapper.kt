/*
 * Turns a RetakeSteps result into the list of steps to capture again, in front, back, face order.
 */
package app.identification.mapping

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps
import com.gallaza.idenfysdk.core.models.documentTypeData.Step

class RetakeStepMapper {

    fun mapRetakeSteps(retakeSteps: RetakeSteps): List<Step> {
        val steps = mutableListOf<Step>()

        // Only a flag equal to false adds its step; true leaves it out, and so does null where the
        // property allows it.
        if (retakeSteps.front == false) {
            steps.add(Step.FRONT)
        }
        if (retakeSteps.back == false) {
            steps.add(Step.BACK)
        }
        if (retakeSteps.face == false) {
            steps.add(Step.FACE)
        }

        return steps
    }
}
