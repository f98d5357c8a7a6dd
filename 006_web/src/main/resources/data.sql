-- The first super administrator (README: login admin@example.com, password admin), once; id 0 is
-- never drawn from the sequences.
INSERT INTO jupiter_user (id, username, password, enabled, account_non_expired, account_non_locked, credentials_non_expired)
SELECT 0, 'admin@example.com', '$2a$10$g0bzYHdo8ARmgOEHGgP7WOM3KqvirpPqYYpX3zmYuKFu0vCToaEKy', TRUE, TRUE, TRUE, TRUE
WHERE NOT EXISTS (SELECT 1 FROM jupiter_user WHERE id = 0);
INSERT INTO jupiter_user_role (id, user_id, role)
SELECT 0, 0, 'ROLE_SUPER_ADMIN'
WHERE NOT EXISTS (SELECT 1 FROM jupiter_user_role WHERE id = 0);
