/*
 * Abstract MicroService that adds no members of its own and takes IAIFileDownloadService as its
 * contract.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.listener.IAIFileDownloadService

abstract class AbsAIFileDownloadService : MicroService(), IAIFileDownloadService
