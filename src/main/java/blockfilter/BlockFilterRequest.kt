package blockfilter

import com.evnevo.saferweb.managers.PlanState
import com.evnevo.saferweb.repo.model.dto.config.UserConfig

/** The user's filter settings and plan, from which BlockFilterRepository tells the lists to use. */
data class BlockFilterRequest(val userConfig: UserConfig?, val planState: PlanState)
