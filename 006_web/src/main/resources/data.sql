-- The first super administrator (README: login admin@example.com, password admin), once; id 0 is
-- never drawn from the sequences.
INSERT INTO jupiter_user (id, username, password, enabled, account_non_expired, account_non_locked, credentials_non_expired)
SELECT 0, 'admin@example.com', '$2a$10$g0bzYHdo8ARmgOEHGgP7WOM3KqvirpPqYYpX3zmYuKFu0vCToaEKy', TRUE, TRUE, TRUE, TRUE
WHERE NOT EXISTS (SELECT 1 FROM jupiter_user WHERE id = 0);
INSERT INTO jupiter_user_role (id, user_id, role)
SELECT 0, 0, 'ROLE_SUPER_ADMIN'
WHERE NOT EXISTS (SELECT 1 FROM jupiter_user_role WHERE id = 0);
-- The hierarchy definition a new database copies (nothing else makes one), once; its ids are
-- below those the sequences give, the elements' indexes the order of the levels.
INSERT INTO jupiter_hierarchy (id, name, description, definition)
SELECT 0, 'Journal', 'Journal, year, volume, issue, article; year, volume and issue may be left out', TRUE
WHERE NOT EXISTS (SELECT 1 FROM jupiter_hierarchy WHERE id = 0);
INSERT INTO jupiter_hierarchy_element (id, hierarchy_id, document_type, optional, name, element_index)
SELECT -5, 0, 'JOURNAL_JOURNAL', FALSE, 'Journal', 0 WHERE NOT EXISTS (SELECT 1 FROM jupiter_hierarchy_element WHERE id = -5);
INSERT INTO jupiter_hierarchy_element (id, hierarchy_id, document_type, optional, name, element_index)
SELECT -4, 0, 'JOURNAL_YEAR', TRUE, 'Year', 1 WHERE NOT EXISTS (SELECT 1 FROM jupiter_hierarchy_element WHERE id = -4);
INSERT INTO jupiter_hierarchy_element (id, hierarchy_id, document_type, optional, name, element_index)
SELECT -3, 0, 'JOURNAL_VOLUME', TRUE, 'Volume', 2 WHERE NOT EXISTS (SELECT 1 FROM jupiter_hierarchy_element WHERE id = -3);
INSERT INTO jupiter_hierarchy_element (id, hierarchy_id, document_type, optional, name, element_index)
SELECT -2, 0, 'JOURNAL_ISSUE', TRUE, 'Issue', 3 WHERE NOT EXISTS (SELECT 1 FROM jupiter_hierarchy_element WHERE id = -2);
INSERT INTO jupiter_hierarchy_element (id, hierarchy_id, document_type, optional, name, element_index)
SELECT -1, 0, 'JOURNAL_ARTICLE', FALSE, 'Article', 4 WHERE NOT EXISTS (SELECT 1 FROM jupiter_hierarchy_element WHERE id = -1);
-- Levels stored before they had an index keep the order of their ids.
UPDATE jupiter_hierarchy_element SET element_index = (SELECT COUNT(*) FROM jupiter_hierarchy_element other
WHERE other.hierarchy_id = jupiter_hierarchy_element.hierarchy_id AND other.id < jupiter_hierarchy_element.id)
WHERE element_index IS NULL;
