package app.di.definitions2

import com.privovio.dalbetix.model.condition.ConditionRecord
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ConditionRecordFactory : Function2<Scope, DefinitionParameters, ConditionRecord> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConditionRecord {
        // Comes from instance instead of a constructor, so Koin does not create it.
        val conditionRecord = ConditionRecord.instance
        return conditionRecord
    }
}
