/*
 * Holds one page's filter choices: value intervals, attention levels and river levels as lists,
 * plus a single potential-reward level.
 */
package com.privovio.dalbetix.model.condition

import com.privovio.dalbetix.model.stockinfo.AttentionConditionEnum
import com.privovio.dalbetix.model.stockinfo.PotentialRewardConditionEnum
import com.privovio.dalbetix.model.stockinfo.RiverConditionEnum
import com.privovio.dalbetix.model.stockinfo.ValueIntervalEnum

class UserConditionRecord {
  var stockIntervalConditionList: ArrayList<ValueIntervalEnum> = arrayListOf()

  /**
   * Null on a fresh instance; ConditionRecord's defaults set it to FIFTEEN.
   */
  var potentialRewardCondition: PotentialRewardConditionEnum? = null

  var attentionConditionList: ArrayList<AttentionConditionEnum> = arrayListOf()

  var riverConditionList: ArrayList<RiverConditionEnum> = arrayListOf()
}
