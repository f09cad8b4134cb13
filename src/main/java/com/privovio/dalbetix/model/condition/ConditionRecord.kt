/*
 * Keeps one filter record each for the PE and PB evaluation pages, read from shared preferences
 * when the lazy singleton is first built. getPageCondition hands out the in-memory record.
 * updatePageCondition replaces that record and writes its Gson JSON back, so changes made to a
 * returned record are saved only when passed through updatePageCondition.
 */
package com.privovio.dalbetix.model.condition

import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.stockinfo.AttentionConditionEnum
import com.privovio.dalbetix.model.stockinfo.PotentialRewardConditionEnum
import com.privovio.dalbetix.model.stockinfo.RiverConditionEnum
import com.privovio.dalbetix.model.stockinfo.ValueIntervalEnum
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.google.gson.Gson

class ConditionRecord {

  companion object {
    /**
     * Renames the JVM getter so it does not clash with getInstance() below, which would otherwise
     * have the same signature.
     */
    @get:JvmName("instance")
    val instance by lazy { ConditionRecord() }

    fun getInstance() = instance
  }

  var peCondition: UserConditionRecord = loadRecord(SharedPreferencesManager.instance.peConditionRecord)
  var pbCondition: UserConditionRecord = loadRecord(SharedPreferencesManager.instance.pbConditionRecord)

  /**
   * Empty stored text yields defaults: intervals NORMAL, LOW and LOWEST; reward FIFTEEN; attention
   * MEDDLE and LOW; river UP.
   */
  fun loadRecord(string: String): UserConditionRecord {
    if (string.isEmpty()) {
      return UserConditionRecord().apply {
        this.stockIntervalConditionList.apply {
          add(ValueIntervalEnum.NORMAL)
          add(ValueIntervalEnum.LOW)
          add(ValueIntervalEnum.LOWEST)
        }

        this.potentialRewardCondition = PotentialRewardConditionEnum.FIFTEEN

        this.attentionConditionList.apply {
          add(AttentionConditionEnum.MEDDLE)
          add(AttentionConditionEnum.LOW)
        }

        this.riverConditionList.apply {
          add(RiverConditionEnum.UP)
        }
      }
    } else {
      // Keys missing from the JSON keep UserConditionRecord's empty-list defaults, because Gson
      // uses its no-argument constructor.
      return Gson().fromJson(string, UserConditionRecord::class.java)
    }
  }

  fun getPageCondition(evaluationMethodPage: EvaluationMethodPage): UserConditionRecord {
    return when (evaluationMethodPage) {
      EvaluationMethodPage.PE -> peCondition
      EvaluationMethodPage.PB -> pbCondition
    }
  }

  fun updatePageCondition(evaluationMethodPage: EvaluationMethodPage,userConditionRecord: UserConditionRecord) {
    // Serialized once before the branch, so either page stores the same string.
    val conditionString = Gson().toJson(userConditionRecord)
    when(evaluationMethodPage) {
      EvaluationMethodPage.PE -> {
        peCondition = userConditionRecord
        SharedPreferencesManager.instance.savePeConditionRecord(conditionString)
      }
      EvaluationMethodPage.PB -> {
        pbCondition = userConditionRecord
        SharedPreferencesManager.instance.savePbConditionRecord(conditionString)
      }
    }
  }
}
