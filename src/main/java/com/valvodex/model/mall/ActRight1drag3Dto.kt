/*
 * Marker subclass of BaseActivitiesDTO that adds no members of its own.
 */
package com.valvodex.model.mall

class ActRight1drag3Dto : MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO()
